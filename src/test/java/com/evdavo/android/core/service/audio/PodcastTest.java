/*
 * Holds two checks. The first walks from the launched activity to the podcast grid, opens the
 * first podcast program and picks the second podcast. It then expects the host to play Morning
 * Commute with that episode's title, the program screen to show podcast controls bound to the
 * service's own ExoPlayer, and a skip ahead to add at least thirty seconds while playback
 * continues. The second builds a ShowListAdapter over two shows and recycles the first row's view
 * for a show with no stop time.
 */
package com.evdavo.android.core.service.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.ui.ShowListAdapter;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A podcast picked from the podcast programs plays with the podcast controls;
 * the live shows' rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class PodcastTest {

  @Test
  public void aPickedPodcastPlaysAndSkipAheadMovesItsPosition() {
    TestSupport.startServer();
    AudioHost host = new AudioHost();
    Activity nowPlaying = TestSupport.launchApp();
    nowPlaying.findViewById(R.id.navPodcasts).performClick();
    // The grid is looked up inside the condition because it may be missing, or have no adapter,
    // until the podcast programs load.
    TestSupport.idleUntil("the podcast programs", () -> {
      GridView grid = nowPlaying.findViewById(R.id.nowPlayingGrid);
      return grid != null && grid.getAdapter() != null
          && TestSupport.rowTexts(grid, R.id.programName).contains("Sunday Classics");
    });
    GridView grid = nowPlaying.findViewById(R.id.nowPlayingGrid);
    // The view for position 0 is built fresh from the adapter and passed to performItemClick with
    // id 0, as a tap on the grid would.
    grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    Activity selection = TestSupport.startNext(nowPlaying);
    ListView podcasts = selection.findViewById(R.id.list);
    TestSupport.idleUntil("the podcasts", () -> podcasts.getAdapter() != null);
    // Position and id 1 pick the second podcast, whose title the service must then report as
    // Bridge works explained.
    podcasts.performItemClick(podcasts.getAdapter().getView(1, null, podcasts), 1, 1);
    Activity program = TestSupport.startNext(selection);
    host.idleUntilPlaying("Morning Commute");

    assertEquals("Bridge works explained", host.binder.getCurrentStreamingAudioSource().getTitle());
    host.idleUntil("the podcast controls", () -> program.findViewById(R.id.skipAheadButton) != null
        && program.findViewById(R.id.pauseButton).getVisibility() == View.VISIBLE);
    // assertSame requires the PlayerView to drive the service's own player instance, not a player
    // of its own.
    assertSame(host.binder.getAudioHandler().getExoPlayer(), ((PlayerView) program.findViewById(R.id.audio_view)).getPlayer());
    long before = host.binder.getAudioHandler().getCurrentPosition();
    program.findViewById(R.id.skipAheadButton).performClick();
    // RealTimeAudioTrack keeps playback to wall-clock speed, so a gain of 30 000 ms can only come
    // from the skip. isPlaying checks that the skip did not pause playback.
    host.idleUntil("the skip, playing on", () -> host.binder.getAudioHandler().getCurrentPosition() >= before + 30_000
        && host.binder.getAudioHandler().isPlaying());
  }

  @Test
  public void aLiveShowRowReusedForAShowWithNoEndShowsNoTimeRemaining() {
    ShowEntity ending = new ShowEntity();
    ending.setStationName("Station One");
    // The stop time is set one hour ahead, so the first row has a time remaining to show before
    // its view is reused.
    ending.setStopTimeMillis(System.currentTimeMillis() + 3_600_000L);
    ShowEntity open = new ShowEntity();
    open.setStationName("Station Two");
    ShowListAdapter adapter = new ShowListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(ending, open));
    View row = adapter.getView(0, null, null);
    // Passing row back as convertView reuses it. The open show has no stop time, so the text left
    // over from the ending show must be cleared to the empty string.
    adapter.getView(1, row, null);
    assertEquals("", ((TextView) row.findViewById(R.id.timeRemaining)).getText().toString());
  }
}
