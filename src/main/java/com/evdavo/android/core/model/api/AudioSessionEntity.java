/*
 * Plain serializable holder for one downloaded chunk of show audio. It records which show, which
 * download session, which user session, the chunk name and its MIME type. It has no logic: each
 * field is set and read through a paired accessor, and nothing checks or links the values.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class AudioSessionEntity implements Serializable {

	/**
	 * id of the show whose audio we are downloading
	 */
	protected int showID;

	/**
	 * identifier for the life of a particular audio download session. this
	 * changes with each play of the show
	 */
	protected Long sclID;

	/**
	 * unique id that identifies a user and the audio session that is playing
	 */
	protected String userSessionKey;

	/**
	 * the name of the downloaded chunk that was played
	 */
	protected String feed;

	/**
	 * the mime type of the audio that was just downloaded
	 */
	protected String audioMimeType;

	public int getShowID() {
		return showID;
	}

	public void setShowID(int showID) {
		this.showID = showID;
	}

	/**
	 * sclID is a boxed Long, so this getter returns null until setSclID is called, unlike the
	 * primitive long used for the same identifier in TimeSpentListeningEntity.
	 */
	public Long getSclID() {
		return sclID;
	}

	public void setSclID(Long sclID) {
		this.sclID = sclID;
	}

	public String getUserSessionKey() {
		return userSessionKey;
	}

	public void setUserSessionKey(String userSessionKey) {
		this.userSessionKey = userSessionKey;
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
}
