/*
 * Plays shows through an AudioHost that wraps TSLAudioService and the test server, with
 * RealTimeAudioTrack in place of the audio track. A Recorder added to the service's binder turns
 * each listener call into a word in a list, which the tests then check. The first test follows a
 * tap on Morning Commute through loading, playing, the program screen, the mini player, the
 * notification, the server's audio session and the saved source. The other tests launch shows
 * directly with AudioLauncherUtil.playShow, covering missing feeds, denied audio focus and a later
 * choice that replaces an earlier one.
 */
package com.evdavo.android.core.service.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.app.activity.NowPlayingActivity;
import com.evdavo.android.core.app.activity.ProgramActivity;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.util.AudioLauncherUtil;
import com.evdavo.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A live show from the now-playing list plays in TSLAudioService, which keeps it for its next start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class LiveShowTest {

  @Test
  public void tappingAProgramPlaysItsFirstShowThroughItsPlaylist() {
    TestSupport.startServer();
    // The host has to exist before the tap, so the app's bind and start calls reach this service.
    AudioHost host = new AudioHost();
    List<String> heard = new ArrayList<>();
    // The service holds its listeners weakly; this local keeps the recorder alive.
    TSLAudioServiceListener listener = new Recorder(heard);
    host.binder.addListener(listener);

    Activity nowPlaying = host.tapProgram(0);
    Activity program = TestSupport.startNext(nowPlaying);
    host.idleUntilPlaying("Morning Commute");

    // Loading is always the first report, and started follows at some later point.
    assertEquals("loading", heard.get(0));
    assertTrue(heard.contains("started"));
    // The first show's playlist resolves to commute.wav, which becomes the source's audio URL.
    assertEquals(ApiServer.ROOT + "/audio/commute.wav", host.binder.getCurrentStreamingAudioSource().getAudioUrl());
    assertTrue(program instanceof ProgramActivity);
    host.idleUntil("the program and the pause button",
        () -> program.findViewById(R.id.pauseButton).getVisibility() == View.VISIBLE
            && "Morning Commute".equals(((TextView) program.findViewById(R.id.programName)).getText().toString()));
    // The mini player is a fragment inside the now-playing screen, not a view of the program
    // screen.
    View miniPlayer = ((NowPlayingActivity) nowPlaying).getSupportFragmentManager().findFragmentById(R.id.miniPlayer).getView();
    TestSupport.idleUntil("the mini player", () -> miniPlayer.getVisibility() == View.VISIBLE);
    assertEquals("Morning Commute", ((TextView) miniPlayer.findViewById(R.id.programName)).getText().toString());
    // The playback notification is posted under TSLAudioService.NOTIFICATION_ID and titled with
    // the program name.
    Notification notification = shadowOf(nowPlaying.getSystemService(NotificationManager.class))
        .getNotification(TSLAudioService.NOTIFICATION_ID);
    assertEquals("Morning Commute", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The server records an audio session for show 1001 once playback has been reported to it.
    TestSupport.idleUntil("an audio session for the show",
        () -> ApiServer.start().getAudioSessions().stream().anyMatch(session -> session.showID() == 1001));
    // A freshly created service, with no start intent, still knows the last source, which the
    // previous one must have kept.
    TSLAudioService nextStart = Robolectric.buildService(TSLAudioService.class).create().get();
    assertEquals("Morning Commute", nextStart.getCurrentStreamingAudioSource().getProgram().getName());
    // Stopping through the handler must also hide the mini player, which observes the service.
    host.binder.getAudioHandler().stopAudio();
    host.idleUntil("the mini player to hide", () -> miniPlayer.getVisibility() == View.GONE);
  }

  @Test
  public void aStreamThatCannotBeHadIsReportedFailed() {
    TestSupport.startServer();
    AudioHost host = new AudioHost();
    List<String> heard = new ArrayList<>();
    TSLAudioServiceListener listener = new Recorder(heard);
    host.binder.addListener(listener);
    // A missing playlist and a missing audio file must both end in a failed report.
    for (String feed : new String[] {"/streams/missing.m3u", "/audio/missing.wav"}) {
      // The list is cleared for each feed, so a failed report from the first feed cannot satisfy
      // the second.
      heard.clear();
      AudioLauncherUtil.playShow(gardenTalk(), show(feed), host.app);
      host.idleUntil("the failure of " + feed, () -> heard.contains("failed"));
      assertFalse(host.binder.getAudioHandler().isPlaying());
    }
  }

  @Test
  public void onlyTheLastChosenShowPlaysAndOnlyWithAudioFocus() {
    TestSupport.startServer();
    AudioHost host = new AudioHost();
    AudioManager audioManager = host.app.getSystemService(AudioManager.class);
    // With focus refused, the start is delivered but nothing becomes the current source.
    shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
    AudioLauncherUtil.playShow(gardenTalk(), show("/audio/garden.wav"), host.app);
    // deliverStarts runs the start at once, without advancing the clock.
    host.deliverStarts();
    assertNull(host.binder.getCurrentStreamingAudioSource());

    shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    AudioLauncherUtil.playShow(gardenTalk(), show("/streams/garden.m3u"), host.app);
    // The wav is chosen while the m3u playlist is still pending, so only the wav may end up
    // playing.
    AudioLauncherUtil.playShow(gardenTalk(), show("/audio/commute.wav"), host.app);
    host.idleUntil("the last show", () -> host.binder.getAudioHandler().isPlaying());
    assertEquals(ApiServer.ROOT + "/audio/commute.wav", host.binder.getCurrentStreamingAudioSource().getAudioUrl());
  }

  private static Program gardenTalk() {
    // Builds a Garden Talk program with ID 102 from an entity, without fetching it from the
    // server.
    ProgramEntity programEntity = new ProgramEntity();
    programEntity.setProgramID(102);
    programEntity.setName("Garden Talk");
    programEntity.setPicture("garden-talk.png");
    return new Program(programEntity);
  }

  private static Show show(String feed) {
    ShowEntity show = new ShowEntity();
    // Every show here has ID 1003. Only the feed, a path under the server root, differs.
    show.setShowID(1003);
    show.setFeed(ApiServer.ROOT + feed);
    return new Show(show);
  }

  /** Writes down what the service tells its listeners. */
  static class Recorder implements TSLAudioServiceListener {
    /**
     * The test owns this list and reads it directly. Each call appends one word, so the order of
     * calls is kept.
     */
    final List<String> heard;

    Recorder(List<String> heard) {
      this.heard = heard;
    }

    @Override public void onPlayAudio(TSLAudioSource source) { heard.add("started"); }
    @Override public void onLoadingAudio(TSLAudioSource source) { heard.add("loading"); }
    @Override public void onStopAudio(TSLAudioSource source) { heard.add("stopped"); }
    @Override public void onAudioFailed(TSLAudioSource source) { heard.add("failed"); }
    @Override public void onPauseAudio(TSLAudioSource source) { heard.add("paused"); }
    @Override public void onScannerStarted() { heard.add("scanning"); }
    @Override public void onScannerStopped() { heard.add("scan stopped"); }
  }
}
