/*
 * Shows now-playing programs as list rows with a bar sized by each program's ranking against the
 * largest ranking in the same now-playing data. The base adapter binds the common fields, then
 * calls renderAdditionalItems, which sets the bar's layout weight.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.NowPlaying;
import com.evdavo.android.core.model.NowPlayingProgram;

public class NowPlayingProgramListAdapter extends BaseProgramAdapter<NowPlayingProgram> {
	/**
	 * Floor for the bar weight, so a program with a tiny or zero ranking still gets a visible
	 * sliver; a percent of 0.003 is raised to 0.01.
	 */
	private static final float MINIMUM_BAR_WIDTH_PERCENT = .01f;

	private final NowPlaying nowPlaying;

	public NowPlayingProgramListAdapter(Context context, NowPlaying nowPlaying, BitmapLoader bitmapLoader) {
		super(context, nowPlaying.getPrograms(), bitmapLoader);
		this.nowPlaying = nowPlaying;
	}

	@Override
	protected void renderAdditionalItems(View convertView, NowPlayingProgram program) {
		ImageView bar = convertView.findViewById(R.id.bar);

		// The percent is relative to the largest ranking of the same nowPlaying whose programs
		// fill this adapter.
		float rankingPercent = program.getRankingPercent(nowPlaying.getLargestRanking());

		/* set the width of the bar */
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(bar.getLayoutParams());

		/* check if the ranking is smaller than our minimum weight */
		if (rankingPercent < MINIMUM_BAR_WIDTH_PERCENT) {
			// The layout params are copied from the bar's current ones, and only the weight
			// changes before they are set back.
			barLayoutParams.weight = MINIMUM_BAR_WIDTH_PERCENT;
			bar.setLayoutParams(barLayoutParams);
		} else {
			barLayoutParams.weight = rankingPercent;
			bar.setLayoutParams(barLayoutParams);
		}
	}

	@Override
	protected int getCellResource() {
		return R.layout.program_list_row;
	}
}
