/*
 * Wraps a NowPlayingEntity and lazily builds one NowPlayingProgram per entity program, caching
 * that list. The ranking totals, the wrap-around previous/next lookups and the in-place sort all
 * share this cached list. Sorting reorders it, so the positions returned by findPositionOfProgram
 * depend on the last sort, while the ranking sum and maximum do not.
 */
package com.evdavo.android.core.model;

import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.NowPlayingProgramEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Contains the list of programs and plays when in the Now Playing list format
 */
public class NowPlaying
{
	private final NowPlayingEntity nowPlayingEntity;

	/**
	 * Lazy caches that stay null until their getter first runs and are then kept, so later changes
	 * to the entity's programs are not picked up.
	 */
	private List<NowPlayingProgram> programs;
	private Float totalRanking;
	private Float largestRanking;

	public NowPlaying(NowPlayingEntity nowPlayingEntity)
	{
		this.nowPlayingEntity = nowPlayingEntity;
	}

	public NowPlayingEntity getNowPlayingEntity()
	{
		return nowPlayingEntity;
	}

	public float getTotalRanking()
	{
		if (totalRanking == null)
		{
			// Starts at zero, so with no programs the total is 0.
			float totalRanking = 0.0f;
			for (NowPlayingProgram program : getPrograms())
			{
				totalRanking += program.getProgramEntity().getRanking();
			}

			this.totalRanking = totalRanking;
		}

		return totalRanking;
	}

	public float getLargestRanking()
	{
		if (largestRanking == null)
		{
			// Starts at zero, so with no programs, or with only negative rankings, the result is
			// 0.
			float largestRanking = 0.0f;
			for (NowPlayingProgram program : getPrograms())
			{
				if (program.getProgramEntity().getRanking() > largestRanking)
				{
					largestRanking = program.getProgramEntity().getRanking();
				}
			}

			this.largestRanking = largestRanking;
		}

		return largestRanking;
	}

	public List<NowPlayingProgram> getPrograms()
	{
		if (programs == null)
		{
			programs = new ArrayList<>();
			for (NowPlayingProgramEntity programEntity : nowPlayingEntity.getPrograms())
			{
				programs.add(new NowPlayingProgram(programEntity));
			}
		}

		return programs;
	}

	public Program getPreviousProgram(Program program)
	{
		return getPreviousProgram(findPositionOfProgram(program.getProgramID()));
	}

	public Program getPreviousProgram(int position)
	{
		// Wraps around the list: with 3 programs, position 0 gives index 2 and position 2 gives
		// index 1.
		position = position > 0 ? position - 1 : getPrograms().size() - 1;
		return getPrograms().get(position);
	}

	public Program getNextProgram(Program program)
	{
		return getNextProgram(findPositionOfProgram(program.getProgramID()));
	}

	public Program getNextProgram(int position)
	{
		// Wraps forward: with 3 programs, position 2 gives index 0 and position 0 gives index 1.
		position = position < getPrograms().size() - 1 ? position + 1 : 0;
		return getPrograms().get(position);
	}

	public int findPositionOfProgram(int programID)
	{
		List<NowPlayingProgram> programs = getPrograms();
		for (int i = 0; i < programs.size(); i++)
		{
			if (programs.get(i).getProgramID() == programID)
			{
				return i;
			}
		}

		// An ID not in the list yields 0, the same position as the first program.
		return 0;
	}

	public void sort()
	{
		sort(null);
	}

	public void sort(final Set<Integer> favoriteProgramIDs)
	{
		// Reorders the cached list in place. Higher rankings come first, and when favorite IDs are
		// given, every favorite comes before every non-favorite, with each group ordered by
		// ranking.
		Collections.sort(getPrograms(), new Comparator<NowPlayingProgram>()
		{
			@Override
			public int compare(NowPlayingProgram lhs, NowPlayingProgram rhs)
			{
				//if no favorites exist then just order them by ranking
				if (favoriteProgramIDs != null)
				{
					boolean lhsFavorite = favoriteProgramIDs.contains(lhs.getProgramID());
					boolean rhsFavorite = favoriteProgramIDs.contains(rhs.getProgramID());

					if (lhsFavorite && !rhsFavorite)
					{
						return -1;
					}
					else if (!lhsFavorite && rhsFavorite)
					{
						return 1;
					}
					else
					{
						return compareRankings(lhs, rhs);
					}
				}
				else
				{
					return compareRankings(lhs, rhs);
				}
			}

			private int compareRankings(NowPlayingProgram lhs, NowPlayingProgram rhs)
			{
				float rankingLeft = lhs.getProgramEntity().getRanking();
				float rankingRight = rhs.getProgramEntity().getRanking();
				// Returning -1 for the higher ranking puts it earlier, giving descending order.
				if (rankingLeft > rankingRight)
				{
					return -1;
				}
				else if (rankingLeft < rankingRight)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		});
	}
}
