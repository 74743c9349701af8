/*
 * Serializable view of one news article with getters only; nothing in this class sets the fields.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	protected String headline;

	/**
	 * the url of the article
	 */
	protected String url;

	/**
	 * when the article was created, in milliseconds since the epoch
	 */
	protected long created;

	public String getHeadline() {
		return headline;
	}

	public String getUrl() {
		return url;
	}

	public long getCreated() {
		return created;
	}
}
