/*
 * Stands in for the Android host around one TSLAudioService for the audio tests, and must be built
 * before the app binds to or starts the service. The constructor registers the service's binders
 * with Robolectric and hands the service's media session to HostMediaController through a static
 * field. idleUntil advances the clock and calls deliverStarts on every pass, so startService calls
 * made by the activities reach the service as startCommand. The higher helpers use it to tap a
 * program on air and wait until it plays.
 */
package com.evdavo.android.core.service.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.view.View;
import android.widget.GridView;

import androidx.media.MediaBrowserServiceCompat;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for TSLAudioService: it creates the service as the first bind would, answers the
 * app's bindService calls with its binder (a media browser's with the browser binder) and delivers
 * to it the app's startService calls that name it. Bind requests show among Robolectric's started
 * services too; they carry no extras and are skipped. The service's media session gets the system's
 * part.
 */
final class AudioHost {

  final Application app = RuntimeEnvironment.getApplication();
  /**
   * The service is created once here. Every later bind and start goes to this same instance.
   */
  final ServiceController<TSLAudioService> controller = Robolectric.buildService(TSLAudioService.class).create();
  final TSLAudioService service = controller.get();
  /**
   * The app's own bind is answered with this binder, which the tests also use to read the audio
   * handler and add listeners.
   */
  final AbstractTSLAudioServiceBinder binder =
      (AbstractTSLAudioServiceBinder) service.onBind(new Intent(app, TSLAudioService.class));
  /**
   * Incremented before each delivery, so every startCommand gets a new start ID beginning at 1.
   */
  private int startId;

  AudioHost() {
    ComponentName component = new ComponentName(app, TSLAudioService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
    Intent browser = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
    // A media browser binds with the SERVICE_INTERFACE action. That bind gets the binder the
    // service returns for that action, not the app binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browser, component, service.onBind(browser));
    // HostMediaController reads this static field, so controller calls only reach the session
    // after a host has been built.
    HostMediaController.session = (MediaSession) service.getMediaSession().getMediaSession();
  }

  /** Delivers the service starts asked for so far. */
  void deliverStarts() {
    // Drains the queue until it is empty, so starts queued while earlier ones are handled also go
    // out on the same call.
    for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
      boolean toService = start.getComponent() != null
          && TSLAudioService.class.getName().equals(start.getComponent().getClassName());
      // A start with no extras is a bind request and is skipped. Media button intents are still
      // delivered.
      if (toService && (start.getExtras() != null || Intent.ACTION_MEDIA_BUTTON.equals(start.getAction()))) {
        controller.withIntent(start).startCommand(0, ++startId);
      }
    }
  }

  /**
   * Runs the main looper, delivering the service starts, until the condition holds. The clock keeps
   * pace with the real time that passes: ExoPlayer's playback thread does its work at clock times.
   */
  void idleUntil(String what, BooleanSupplier condition) {
    // Delivering the starts inside the condition means a service start made while the clock runs
    // is handled before the next check.
    TestSupport.playUntil(what, () -> {
      deliverStarts();
      return condition.getAsBoolean();
    });
  }

  /** Plays until the player has started the given program. */
  void idleUntilPlaying(String programName) {
    // Playing alone is not enough, because a previous program may still be playing. The current
    // source must also name the program.
    idleUntil(programName + " playing", () -> binder.getAudioHandler().isPlaying()
        && programName.equals(binder.getCurrentStreamingAudioSource().getProgram().getName()));
  }

  /** Launches the app and taps the program at the position on air; returns the now-playing screen. */
  Activity tapProgram(int position) {
    Activity nowPlaying = TestSupport.launchApp();
    GridView grid = nowPlaying.findViewById(R.id.nowPlayingGrid);
    TestSupport.idleUntil("the programs on air", () -> grid.getAdapter() != null);
    // The row's view is built from the adapter, and its position doubles as the item ID.
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    // The started activity is only peeked, so the caller can still take it with
    // TestSupport.startNext.
    idleUntil("the program screen", () -> shadowOf(nowPlaying).peekNextStartedActivity() != null);
    return nowPlaying;
  }

  /** Taps the first program on air and plays it; returns its program screen once it shows pause. */
  Activity playFirstProgram() {
    // tapProgram leaves the program screen queued, and startNext starts it.
    Activity program = TestSupport.startNext(tapProgram(0));
    idleUntilPlaying("Morning Commute");
    idleUntil("the pause button", () -> program.findViewById(R.id.pauseButton).getVisibility() == View.VISIBLE);
    return program;
  }
}
