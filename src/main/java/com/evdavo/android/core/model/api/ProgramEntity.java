/*
 * Serializable record of one program: its ID, display name, several picture references, text
 * fields, and scheduling state. Every field has a plain getter and setter with no validation, so
 * callers must handle null strings and a null nextShowTimestamp themselves.
 * NowPlayingProgramEntity extends this class and adds a ranking.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class ProgramEntity implements Serializable {
	/**
	 * Primitive int, so an unset program reads as ID 0, which cannot be told apart from a real ID
	 * of 0.
	 */
	protected int programID;
	protected String name;
	protected String picture;
	protected String listenLine;
	protected String topicTagName;
	protected String shortUrl;
	/**
	 * Boxed Long, so it may be null; assigning getNextShowTimestamp() straight to a long would
	 * throw NullPointerException on unboxing.
	 */
	protected Long nextShowTimestamp;
	/**
	 * Defaults to false until set, and nothing in this class keeps it consistent with
	 * nextShowTimestamp.
	 */
	protected boolean nowPlaying;

	/**
	 * These five extra picture fields are stored independently of picture and of each other, so
	 * any of them may be null while the others are set; none falls back to another.
	 */
	protected String picture1024;
	protected String picture768;
	protected String picture512;
	protected String picture256;
	protected String pictureIcon;
	/**
	 * Plain int that reads 0 until set; this class never compares it with anything or changes it
	 * itself.
	 */
	protected int pictureVersion;

	/**
	 * @return the programId
	 */
	public int getProgramID() {
		return programID;
	}

	/**
	 * @param programID
	 *            the programId to set
	 */
	public void setProgramID(int programID) {
		this.programID = programID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the picture
	 */
	public String getPicture() {
		return picture;
	}

	/**
	 * @param picture
	 *            the picture to set
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture1024() {
		return picture1024;
	}

	public void setPicture1024(String picture1024) {
		this.picture1024 = picture1024;
	}

	public String getPicture768() {
		return picture768;
	}

	public void setPicture768(String picture768) {
		this.picture768 = picture768;
	}

	public String getPicture512() {
		return picture512;
	}

	public void setPicture512(String picture512) {
		this.picture512 = picture512;
	}

	public String getPicture256() {
		return picture256;
	}

	public void setPicture256(String picture256) {
		this.picture256 = picture256;
	}

	public String getPictureIcon() {
		return pictureIcon;
	}

	public void setPictureIcon(String pictureIcon) {
		this.pictureIcon = pictureIcon;
	}

	public int getPictureVersion() {
		return pictureVersion;
	}

	public void setPictureVersion(int pictureVersion) {
		this.pictureVersion = pictureVersion;
	}

	/**
	 * @return the topicTagName
	 */
	public String getTopicTagName() {
		return topicTagName;
	}

	/**
	 * @param topicTagName
	 *            the topicTagName to set
	 */
	public void setTopicTagName(String topicTagName) {
		this.topicTagName = topicTagName;
	}

	/**
	 * @return the listenLine
	 */
	public String getListenLine() {
		return listenLine;
	}

	/**
	 * @param listenLine
	 *            the listenLine to set
	 */
	public void setListenLine(String listenLine) {
		this.listenLine = listenLine;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public boolean isNowPlaying() {
		return nowPlaying;
	}

	public void setNowPlaying(boolean nowPlaying) {
		this.nowPlaying = nowPlaying;
	}

	public Long getNextShowTimestamp() {
		return nextShowTimestamp;
	}

	public void setNextShowTimestamp(Long nextShowTimestamp) {
		this.nextShowTimestamp = nextShowTimestamp;
	}
}
