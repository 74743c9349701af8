/*
 * Adds a float ranking to every ProgramEntity field; ranking reads 0.0 until set.
 */
package com.evdavo.android.core.model.api;

public class NowPlayingProgramEntity extends ProgramEntity {
	protected float ranking;

	/**
	 * @return the ranking
	 */
	public float getRanking() {
		return ranking;
	}

	/**
	 * @param ranking
	 *            the ranking to set
	 */
	public void setRanking(float ranking) {
		this.ranking = ranking;
	}
}
