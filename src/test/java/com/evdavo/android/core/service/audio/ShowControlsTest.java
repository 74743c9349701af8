/*
 * Exercises the live-show controls on the program screen that host.playFirstProgram returns. One
 * test presses pause, play, forward, backward, the two volume buttons and the phone button in
 * turn. After each press it checks the player, the visible button, the shown program name, the
 * music stream's volume or the dial intent. The other test first steps forward and back through
 * the neighbouring programs, then turns scan on and off. Each press waits for the player to reach
 * the named program before the next click.
 */
package com.evdavo.android.core.service.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live show controls of ProgramActivity, and scan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class ShowControlsTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @Test
  public void pausePlayNextAndPreviousProgramVolumeAndListenLine() {
    AudioHost host = new AudioHost();
    Activity program = host.playFirstProgram();

    program.findViewById(R.id.pauseButton).performClick();
    // Pausing swaps the pause button for the play button, and the handler must then report that it
    // is not playing.
    host.idleUntil("the play button", () -> program.findViewById(R.id.playButton).getVisibility() == View.VISIBLE);
    assertFalse(host.binder.getAudioHandler().isPlaying());

    program.findViewById(R.id.playButton).performClick();
    host.idleUntilPlaying("Morning Commute");
    host.idleUntil("the pause button", () -> program.findViewById(R.id.pauseButton).getVisibility() == View.VISIBLE);

    program.findViewById(R.id.forwardButton).performClick();
    host.idleUntilPlaying("Garden Talk");
    TestSupport.idleUntil("the program shown",
        () -> "Garden Talk".equals(((TextView) program.findViewById(R.id.programName)).getText().toString()));
    program.findViewById(R.id.backwardButton).performClick();
    host.idleUntilPlaying("Morning Commute");

    AudioManager audio = program.getSystemService(AudioManager.class);
    program.findViewById(R.id.volumeMin).performClick();
    // volumeMin must set the music stream to 0, and volumeMax to the stream's own maximum, which
    // is read from AudioManager rather than fixed.
    assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    program.findViewById(R.id.volumeMax).performClick();
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    program.findViewById(R.id.phoneButton).performClick();
    // Robolectric records the dial intent rather than starting a dialler. Its number must be
    // tel:555-0101.
    Intent dial = shadowOf(program).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:555-0101", dial.getDataString());
    // Pressing the phone button must also stop the stream, which this condition waits for.
    host.idleUntil("the stream to stop", () -> host.binder.getAudioHandler().isStopped());
  }

  @Test
  public void scanPlaysTheNextProgramOnAirEveryFifteenSecondsUntilStopped() {
    AudioHost host = new AudioHost();
    Activity program = host.playFirstProgram();
    // Next and previous load the shows of the programs after Morning Commute, so the first tick
    // (Garden Talk to Night Owl Sports) finds them already held, and the scan moves on after it.
    program.findViewById(R.id.forwardButton).performClick();
    host.idleUntilPlaying("Garden Talk");
    program.findViewById(R.id.forwardButton).performClick();
    host.idleUntilPlaying("Night Owl Sports");
    program.findViewById(R.id.backwardButton).performClick();
    host.idleUntilPlaying("Garden Talk");
    program.findViewById(R.id.backwardButton).performClick();
    host.idleUntilPlaying("Morning Commute");

    program.findViewById(R.id.scan).performClick();
    // The first tick moves from Morning Commute to Garden Talk, and isScanning must be true at
    // that point.
    host.idleUntilPlaying("Garden Talk");
    assertTrue(host.binder.isScanning());
    // Each later tick moves one program on, first to Night Owl Sports and then to Tech Tonight.
    host.idleUntilPlaying("Night Owl Sports");
    host.idleUntilPlaying("Tech Tonight");

    // A second press of scan turns it off, and isScanning is checked straight after the click.
    program.findViewById(R.id.scan).performClick();
    assertFalse(host.binder.isScanning());
  }
}
