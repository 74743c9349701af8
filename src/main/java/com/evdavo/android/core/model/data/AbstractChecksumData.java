/*
 * Base for serializable data that keeps a checksum of its own contents. Subclasses append their
 * content in buildChecksumString, and createChecksum appends cbid and hashes the text.
 * updateChecksum stores that hash; isChecksumValid recomputes it and compares, so updateChecksum
 * must run after the last change.
 */
package com.evdavo.android.core.model.data;

import com.alretia.commons.hash.HashUtils;

import java.io.Serializable;

public abstract class AbstractChecksumData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String checksum;

	/**
	 * generates a new checksum based on all the data in this object
	 */
	public void updateChecksum(final String cbid) {
		checksum = createChecksum(cbid);
	}

	/**
	 * returns true if the checksum is correctly correlated with the contents of
	 * this object
	 */
	public boolean isChecksumValid(final String cbid) {
		boolean isValid = false;

		// An object that was never stamped has a null checksum and is always reported invalid.
		if (checksum != null) {
			final String newChecksum = createChecksum(cbid);

			if (checksum.equals(newChecksum)) {
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * appends the data that should be used to compute the checksum
	 * 
	 * @param checksumData
	 */
	protected abstract void buildChecksumString(StringBuilder checksumData);

	private String createChecksum(final String cbid) {
		final StringBuilder checksumData = new StringBuilder();
		buildChecksumString(checksumData);
		checksumData.append(cbid);

		String newChecksum;

		try {
			newChecksum = HashUtils.md5(checksumData.toString());
		} catch (final RuntimeException e) {
			newChecksum = checksumData.toString();
		}

		return newChecksum;
	}
}
