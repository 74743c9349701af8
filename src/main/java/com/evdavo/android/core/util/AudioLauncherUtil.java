/*
 * Starts playback of a program's show or podcast by sending an audio source to TSLAudioService as
 * a foreground service, optionally opening ProgramActivity with the same extras first. Show
 * requests go through buildAudioServiceShowIntent, which also attaches the show's entity and the
 * program's show list. Podcast requests carry only the audio source. startScanning defers its work
 * until the program's shows have been fetched.
 */
package com.evdavo.android.core.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evdavo.android.core.Extra;
import com.evdavo.android.core.app.activity.ProgramActivity;
import com.evdavo.android.core.model.Podcast;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.service.audio.PodcastAudioSource;
import com.evdavo.android.core.service.audio.ShowAudioSource;
import com.evdavo.android.core.service.audio.TSLAudioService;
import com.evdavo.android.core.service.audio.TSLAudioSource;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.torrator.android.audio.service.AudioHandlerService;

import java.util.Objects;

public class AudioLauncherUtil {

  public static void playAudioSource(TSLAudioSource audioSource, Context context) {
    // Sources of any other type are ignored and nothing is started.
    if (audioSource instanceof ShowAudioSource) {
      ShowAudioSource showSource = (ShowAudioSource) audioSource;
      playShow(showSource.getProgram(), showSource.getShow(), context, false);
    } else if (audioSource instanceof PodcastAudioSource) {
      PodcastAudioSource podcastSource = (PodcastAudioSource) audioSource;
      playPodcast(podcastSource.getProgram(), podcastSource.getPodcast(), context, false);
    }
  }

  public static void playShowAndLaunchProgramActivity(@NonNull Program program, @NonNull Show show, @NonNull Context context) {
    playShow(program, show, context, true);
  }

  public static void playShow(@NonNull Program program, @NonNull Show show, @NonNull Context context) {
    playShow(program, show, context, false);
  }

  public static void playShow(@NonNull Program program, @NonNull Show show, @NonNull Context context, boolean launchActivity) {
    Intent serviceIntent = buildAudioServiceShowIntent(program, show, context);
    // Only show playback records an analytics event; the podcast path does not.
    FirebaseUtil.eventPlayShow(context, program);

    if (launchActivity) {
      Intent launchIntent = new Intent(context, ProgramActivity.class);
      // The service intent always carries the audio source extra, so getExtras is non-null here
      // and the activity receives the same extras as the service.
      launchIntent.putExtras(Objects.requireNonNull(serviceIntent.getExtras()));
      context.startActivity(launchIntent);
    }
    ContextCompat.startForegroundService(context, serviceIntent);
  }

  public static void startScanning(Program program, Context context) {
    // The callback runs once shows are fetched. If getFirstShow throws ShowsNotSetException, the
    // exception is swallowed and no service is started.
    program.fetchShows(() -> {
      try {
        Intent serviceIntent = buildAudioServiceShowIntent(program, program.getFirstShow(), context);
        // Marks this request as a scan that starts from the first show.
        serviceIntent.putExtra(Extra.SCANNER_ENABLED, true);
        ContextCompat.startForegroundService(context, serviceIntent);
      } catch (ShowsNotSetException ignored) {
      }
    });
  }

  public static void playPodcastAndLaunchProgramActivity(Program program, Podcast podcast, Context context) {
    playPodcast(program, podcast, context, true);
  }

  public static void playPodcast(Program program, Podcast podcast, Context context, boolean launchActivity) {
    Intent serviceIntent = buildAudioServicePodcastIntent(program, podcast, context);

    if (launchActivity) {
      Intent launchIntent = new Intent(context, ProgramActivity.class);
      launchIntent.putExtras(Objects.requireNonNull(serviceIntent.getExtras()));
      // Unlike the show path, an existing ProgramActivity in the task is brought to the top and
      // the activities above it are cleared.
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(launchIntent);
    }
    ContextCompat.startForegroundService(context, serviceIntent);
  }

  public static Intent buildAudioServiceShowIntent(Program program, Show show, Context context) {
    Intent audioIntent = new Intent(context, TSLAudioService.class);
    audioIntent.putExtra(AudioHandlerService.EXTRA_AUDIO_SOURCE, new ShowAudioSource(program, show));
    // A null show is allowed: the audio source is still attached, but the show entity extra is
    // omitted.
    if (show != null) {
      audioIntent.putExtra(Extra.SHOW_ENTITY, show.getEntity());
    }
    // The full show list is attached only when the program already has shows.
    if (program.hasShows()) {
      audioIntent.putExtra(Extra.SHOW_ENTITIES, program.getShowEntities());
    }
    return audioIntent;
  }

  public static Intent buildAudioServicePodcastIntent(Program program, Podcast podcast, Context context) {
    Intent audioIntent = new Intent(context, TSLAudioService.class);
    audioIntent.putExtra(AudioHandlerService.EXTRA_AUDIO_SOURCE, new PodcastAudioSource(program, podcast));
    return audioIntent;
  }

  public static Intent buildAudioServicePodcastIntent(PodcastAudioSource audioSource, Context context) {
    Intent audioIntent = new Intent(context, TSLAudioService.class);
    audioIntent.putExtra(AudioHandlerService.EXTRA_AUDIO_SOURCE, audioSource);
    return audioIntent;
  }
}
