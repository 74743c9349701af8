/*
 * Holds the set of favorite program IDs and checksums it through AbstractChecksumData.
 */
package com.evdavo.android.core.model.data;

import java.util.HashSet;
import java.util.Set;

public class FavoriteProgramsData extends AbstractChecksumData {

	private static final long serialVersionUID = -4886953840258136896L;

	private Set<Integer> programIDs = null;

	public FavoriteProgramsData() {
		super();
	}

	/**
	 * Creates an empty set lazily, so this never returns null, even after setProgramIDs(null). It
	 * returns the live set, so callers' edits change this object.
	 */
	public synchronized Set<Integer> getProgramIDs() {
		if (programIDs == null) {
			programIDs = new HashSet<Integer>();
		}
		return programIDs;
	}

	public void setProgramIDs(Set<Integer> programIDs) {
		this.programIDs = programIDs;
	}

	@Override
	protected void buildChecksumString(StringBuilder checksumData) {
		// Only the set size is hashed, so swapping ID 3 for ID 7 leaves the checksum unchanged.
		checksumData.append(getProgramIDs().size());
	}

}
