/*
 * Binds programs into grid cells through the shared program adapter and adds an on-air state. A
 * program playing now gets a fully opaque picture with the overlay hidden; one with a next show
 * time gets a dimmed picture and an overlay saying when the next show starts.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.util.AgeUtil;
import com.evdavo.android.core.util.StringResourceUtil;

import java.util.List;

public class ProgramGridAdapter extends BaseProgramAdapter<Program> {
	/**
	 * Alpha runs from 0 to 255, so 255 is fully opaque and 100 shows the picture at about two
	 * fifths strength.
	 */
	private static final int ALPHA_ONLINE = 255;
	private static final int ALPHA_OFFLINE = 100;

	public ProgramGridAdapter(Context context, List<Program> programs, BitmapLoader bitmapLoader) {
		super(context, programs, bitmapLoader);
	}

	@Override
	protected void renderAdditionalItems(View convertView, Program program) {
		ImageView programPicture = convertView.findViewById(R.id.programPicture);
		View overlayLayout = convertView.findViewById(R.id.overlayLayout);
		TextView overlayText = convertView.findViewById(R.id.overlayText);

		// The opaque alpha and hidden overlay are set here, so a recycled cell that showed an
		// off-air program is reset.
		if (program.getEntity().isNowPlaying()) {
			programPicture.setImageAlpha(ALPHA_ONLINE);
			overlayLayout.setVisibility(View.GONE);
		} else {
			/* get the next show timestamp */
			Long nextShowTimestamp = program.getEntity().getNextShowTimestamp();
			if (nextShowTimestamp != null) {
				/* get the time from the next show */
				String nextShowTime = AgeUtil.getAge(nextShowTimestamp, true);

				/* set the show text */
				overlayText.setText(StringResourceUtil.getString(getContext(), R.string.msg_next_show_in, nextShowTime));

				/* set the image as offline */
				programPicture.setImageAlpha(ALPHA_OFFLINE);
				overlayLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected int getCellResource() {
		return R.layout.program_grid_cell;
	}
}
