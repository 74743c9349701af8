/*
 * Lists the two kinds of audio content: shows and podcasts.
 */
package com.evdavo.android.core.model;

public enum AudioType
{
	SHOW,
	PODCAST,
}
