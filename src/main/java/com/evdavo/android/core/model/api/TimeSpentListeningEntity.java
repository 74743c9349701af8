/*
 * Serializable report of how long a user listened to one show during one playback session,
 * identified by show ID, session ID and user session key. It only carries data, and seconds is
 * stored as given with no range check.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class TimeSpentListeningEntity implements Serializable {

	/**
	 * id of the show that was played
	 */
	protected int showID;

	/**
	 * identifier for the life of a particular audio download session. this
	 * changes with each play of the show
	 */
	protected long sclID;

	/**
	 * unique id that identifies a user and the audio session that is playing
	 */
	protected String userSessionKey;

	/**
	 * the number of seconds that they have spent listening to this show
	 */
	protected int seconds;

	public int getShowID() {
		return showID;
	}

	public void setShowID(int showID) {
		this.showID = showID;
	}

	/**
	 * Primitive long, so an unset sclID reads 0 rather than null, unlike the nullable Long in
	 * AudioSessionEntity.
	 */
	public long getSclID() {
		return sclID;
	}

	public void setSclID(long sclID) {
		this.sclID = sclID;
	}

	public String getUserSessionKey() {
		return userSessionKey;
	}

	public void setUserSessionKey(String userSessionKey) {
		this.userSessionKey = userSessionKey;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
