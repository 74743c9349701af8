/*
 * Opens the system share chooser with a text message naming a program and its short URL. A share
 * analytics event is recorded whenever the chooser is started.
 */
package com.evdavo.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ProgramEntity;

public class ShareProgramUtil {

  public static boolean launchShareProgramAction(Program program, Activity callingActivity) {
    if (program != null) {
      ProgramEntity programEntity = program.getProgramEntity();
      return launchShareProgramAction(programEntity, callingActivity);
    }
    // A null program starts nothing and returns false.
    return false;
  }

  public static boolean launchShareProgramAction(ProgramEntity programEntity, Activity callingActivity) {
    if (programEntity != null) {
      Intent shareProgramIntent = createLaunchShareProgramIntent(programEntity, callingActivity.getApplicationContext());
      if (shareProgramIntent != null) {
        callingActivity.startActivity(shareProgramIntent);
        // The event receives a Program wrapped around the entity, because the analytics bundle
        // reads a Program's ID and name.
        FirebaseUtil.eventShareProgram(callingActivity.getApplicationContext(), new Program(programEntity));
        return true;
      }
    }
    return false;
  }

  public static Intent createLaunchShareProgramIntent(ProgramEntity programEntity, Context context) {
    if (programEntity != null) {
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      // Fills the message template's placeholders with the program name first and the short URL
      // second, using StringResourceUtil.
      sendIntent.putExtra(Intent.EXTRA_TEXT, StringResourceUtil.getString(context, R.string.msg_share_program, programEntity.getName(), programEntity.getShortUrl()));
      return Intent.createChooser(sendIntent, StringResourceUtil.getString(context, R.string.msg_ttl_share_via));
    }
    return null;
  }
}
