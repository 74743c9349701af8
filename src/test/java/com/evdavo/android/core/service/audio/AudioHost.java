package com.evdavo.android.core.service.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evdavo.android.core.TestSupport;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for TSLAudioService: it creates the service as the first bind would, answers the
 * app's bindService calls with its binder, and delivers the app's startService calls to it. Bind
 * requests show among Robolectric's started services too; they carry no extras and are skipped.
 */
final class AudioHost {

  final Application app = RuntimeEnvironment.getApplication();
  final ServiceController<TSLAudioService> controller = Robolectric.buildService(TSLAudioService.class).create();
  final TSLAudioService service = controller.get();
  final AbstractTSLAudioServiceBinder binder =
      (AbstractTSLAudioServiceBinder) service.onBind(new Intent(app, TSLAudioService.class));
  private int startId;

  AudioHost() {
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TSLAudioService.class), binder);
  }

  /** Delivers the service starts asked for so far. */
  void deliverStarts() {
    for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
      if (start.getExtras() != null || Intent.ACTION_MEDIA_BUTTON.equals(start.getAction())) {
        controller.withIntent(start).startCommand(0, ++startId);
      }
    }
  }

  /** Runs the main looper, delivering the service starts, until the condition holds. */
  void idleUntil(String what, BooleanSupplier condition) {
    TestSupport.idleUntil(what, () -> {
      deliverStarts();
      return condition.getAsBoolean();
    });
  }

  /** Plays until the player has started the given program. */
  void idleUntilPlaying(String programName) {
    idleUntil(programName + " playing", () -> binder.getAudioHandler().isPlaying()
        && programName.equals(binder.getCurrentStreamingAudioSource().getProgram().getName()));
  }
}
