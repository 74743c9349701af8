/*
 * Binds now-playing programs into grid cells through the shared program adapter, which fills in
 * the name, topic tag, favorite mark and picture; this grid needs nothing more per cell.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.view.View;

import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.NowPlayingProgram;

import java.util.List;

public class NowPlayingProgramGridAdapter extends BaseProgramAdapter<NowPlayingProgram> {

	public NowPlayingProgramGridAdapter(Context context, List<NowPlayingProgram> programs, BitmapLoader bitmapLoader) {
		super(context, programs, bitmapLoader);
	}

	@Override
	protected void renderAdditionalItems(View convertView, NowPlayingProgram program) {
		/* do nothing */
	}

	@Override
	protected int getCellResource() {
		// The same cell layout as the general program grid, so both grids look alike.
		return R.layout.program_grid_cell;
	}
}
