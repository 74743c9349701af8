package com.evdavo.android.core.model;

import com.evdavo.android.core.model.api.NowPlayingProgramEntity;

/**
 * Contains now playing details while giving access to the program entity and
 * the program
 */
public class NowPlayingProgram extends Program
{
	public NowPlayingProgram(NowPlayingProgramEntity programEntity)
	{
		super(programEntity);
	}

	@Override
	public NowPlayingProgramEntity getProgramEntity()
	{
		return (NowPlayingProgramEntity) super.getProgramEntity();
	}

	/**
	 * Determines what percentage the ranking for this program equals of the
	 * rankings of all shows. (0.0 - 1.0). This is useful for determining the
	 * color of progress bars
	 * @return the percentage of rankings
	 */
	public float getRankingPercent(float totalRanking)
	{
		// A zero total returns 0 instead of dividing, which would give NaN or infinity. For
		// example, ranking 3 of a total of 12 gives 0.25.
		if (totalRanking == 0.0f)
		{
			return 0.0f;
		}
		else
		{
			return getProgramEntity().getRanking() / totalRanking;
		}
	}
}
