/*
 * Serializable wrapper whose getter returns the programs list as it is, null until something
 * assigns it.
 */
package com.evdavo.android.core.model.api;

import java.io.Serializable;
import java.util.List;

public class NowPlayingEntity implements Serializable {
	protected List<NowPlayingProgramEntity> programs;

	public List<NowPlayingProgramEntity> getPrograms() {
		return programs;
	}
}
