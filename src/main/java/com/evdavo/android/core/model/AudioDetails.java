package com.evdavo.android.core.model;

import java.io.Serializable;

/**
 * Simple interface that provides a common interface for audio feed data
 */
public interface AudioDetails<E extends Serializable>
{
	String getTitle();

	String getAudioFeed();

	E getEntity();

	/**
	 * Copies title and feed into an AudioEntity, whose equality compares only those two values.
	 */
	AudioEntity toAudioEntity();
}
