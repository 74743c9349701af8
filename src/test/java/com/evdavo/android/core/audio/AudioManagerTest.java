/*
 * Drives core.audio.AudioManager directly against the local server and records, in order, each
 * status callback its listener receives. Each test asks for a stream, plays the clock until a
 * condition holds, then checks the first reports and destroys the manager. playerChanging also
 * records whether it ran on the main thread, which the second test relies on.
 */
package com.evdavo.android.core.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evdavo.android.core.TestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** core.audio.AudioManager, which nothing in the app calls, plays a stream when called. */
@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {

  /**
   * The list is copy-on-write because callbacks can arrive off the main thread while the test
   * reads the list.
   */
  private final List<String> reported = new CopyOnWriteArrayList<>();
  private final AudioManager audio = new AudioManager(new AudioManagerListener() {
    @Override public void playerStopped() { reported.add("stopped"); }
    @Override public void playerLoading() { reported.add("loading"); }
    @Override public void playerStarted() { reported.add("started"); }
    @Override public void playerChanging() {
      // The report carries the thread it ran on, so a callback off the main thread fails the
      // equality check.
      reported.add(Looper.myLooper() == Looper.getMainLooper() ? "changing" : "changing off the main thread");
    }
    @Override public void audioFailed() { reported.add("failed"); }
  }, RuntimeEnvironment.getApplication());

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @Test
  public void playsAPlaylistStreamAndReportsItsStatus() {
    audio.requestPlayAudio("http://localhost:18754/streams/garden.m3u");
    TestSupport.playUntil("the stream to play", audio::isPlaying);
    // (Robolectric's AudioTrack takes the samples at once, so the player may report loading again.)
    assertEquals(Arrays.asList("loading", "started"), reported.subList(0, 2));
    audio.requestStopAudio();
    TestSupport.playUntil("the stop", audio::isStopped);
    // After the stop, the last report must be stopped, whatever came before it.
    assertEquals("stopped", reported.get(reported.size() - 1));
    audio.destroy();
  }

  @Test
  public void aUrlRequestedWhileAPlaylistLoadsIsPlayedInsteadOnTheMainThread() {
    audio.requestPlayAudio("http://localhost:18754/streams/garden.m3u");
    // The second URL arrives while the m3u playlist is still being read. It has to replace the
    // playlist rather than queue behind it.
    audio.requestPlayAudio("http://localhost:18754/audio/commute.wav");
    TestSupport.playUntil("the stream to play", audio::isPlaying);
    // The switch is reported as changing on the main thread before the new loading and started
    // reports.
    assertEquals(Arrays.asList("changing", "loading", "started"), reported.subList(0, 3));
    assertEquals("http://localhost:18754/audio/commute.wav",
        audio.getExoPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    audio.destroy();
  }

  @Test
  public void aPlaylistThatCannotBeReadFails() {
    // none.pls is not served, so the playlist cannot be read. A failed report and a stopped player
    // are expected.
    audio.requestPlayAudio("http://localhost:18754/streams/none.pls");
    TestSupport.playUntil("the failure", () -> reported.contains("failed"));
    assertTrue(audio.isStopped());
    audio.destroy();
  }
}
