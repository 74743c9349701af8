/*
 * Serializable description of one scheduled show slot. It holds the show, station and audio stream
 * IDs, the station name and location, the audio feed with its MIME type, and start and stop times.
 * Setters store values exactly as given, and no method checks that the stop time follows the start
 * time or that any ID was set.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class ShowEntity implements Serializable {
	/**
	 * The three IDs are primitive ints, so unset ones read 0, and a caller cannot distinguish that
	 * from a real ID of 0.
	 */
	protected int showID;
	protected int stationID;
	protected int audioStreamID;

	protected String stationName;

	/**
	 * the location of the station (preferred location if an affiliate)
	 */
	protected String location;

	/**
	 * the feed representing the audio of the program during this timeslot
	 */
	protected String feed;

	/**
	 * the mime type of the audio that was just downloaded
	 */
	protected String audioMimeType;

	/**
	 * Both times are boxed Longs that may be null; a caller working out a length, such as 3600000
	 * minus 0 giving one hour in milliseconds, must check that both are present first.
	 */
	protected Long startTimeMillis;

	protected Long stopTimeMillis;

	public int getShowID() {
		return showID;
	}

	public void setShowID(int showID) {
		this.showID = showID;
	}

	public int getStationID() {
		return stationID;
	}

	public void setStationID(int stationID) {
		this.stationID = stationID;
	}

	public int getAudioStreamID() {
		return audioStreamID;
	}

	public void setAudioStreamID(int audioStreamID) {
		this.audioStreamID = audioStreamID;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getAudioMimeType() {
		return audioMimeType;
	}

	public void setAudioMimeType(String audioMimeType) {
		this.audioMimeType = audioMimeType;
	}

	public Long getStartTimeMillis() {
		return startTimeMillis;
	}

	public void setStartTimeMillis(Long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public Long getStopTimeMillis() {
		return stopTimeMillis;
	}

	public void setStopTimeMillis(Long stopTimeMillis) {
		this.stopTimeMillis = stopTimeMillis;
	}
}
