/*
 * Picture fetch for one program. On completion it hands the first decoded drawable to that program
 * before the base handling runs, and an empty result leaves the program unchanged.
 */
package com.evdavo.android.core.task;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.model.Program;

public class ProgramPictureFetcherTask extends PictureFetcherTask {

    private final Program program;

    public ProgramPictureFetcherTask(Context context, BitmapLoader bitmapLoader, Program program) {
        super(context, bitmapLoader);
        this.program = program;
    }

    @Override
    protected void onPostExecute(Drawable[] result) {

        if (result.length > 0) {
            program.setDrawable(result[0]);
        }

        super.onPostExecute(result);
    }
}
