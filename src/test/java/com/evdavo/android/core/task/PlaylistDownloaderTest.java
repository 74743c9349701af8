/*
 * Downloads one M3U and one PLS playlist from the local test server through PlaylistDownloader,
 * and checks that each yields the single audio URL it lists. The download helper registers a
 * callback that stores the result, executes the task and returns once a result is set.
 */
package com.evdavo.android.core.task;

import static org.junit.Assert.assertEquals;

import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.evdavo.android.core.TestSupport;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlaylistDownloader, with core.playlist's M3uParser and PlsParser, reads the shows' playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDownloaderTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  private static List<String> download(String url) {
    // An AtomicReference lets the anonymous callback set the result. A null result would never
    // meet the wait condition.
    AtomicReference<List<String>> urls = new AtomicReference<>();
    PlaylistDownloader downloader = new PlaylistDownloader();
    downloader.addTaskCallBackListener(new TaskCallBackAdapter<List<String>>() {
      @Override
      public void onPostExecute(List<String> result) {
        urls.set(result);
      }
    });
    downloader.execute(url);
    TestSupport.idleUntil("the playlist " + url, () -> urls.get() != null);
    return urls.get();
  }

  @Test
  public void readsM3uAndPlsPlaylists() {
    assertEquals(Collections.singletonList("http://localhost:18754/audio/garden.wav"),
        download("http://localhost:18754/streams/garden.m3u"));
    assertEquals(Collections.singletonList("http://localhost:18754/audio/commute.wav"),
        download("http://localhost:18754/streams/commute.pls"));
  }
}
