/*
 * Checks that ImageCacheService stores each program picture once per picture version. The test
 * launches the app, takes the start intent that the now-playing screen sent to the service, and
 * runs the service synchronously on that intent. Cached files in the external files directory are
 * compared byte for byte with the served pictures. Their modification times are then pinned, so a
 * second run shows which files it rewrote.
 */
package com.evdavo.android.core.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.ProgramEntity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture cache, started by the now-playing screen with the programs it fetched. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheServiceTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @Test
  public void storesThePicturesOncePerVersion() throws Exception {
    GridView grid = TestSupport.launchApp().findViewById(R.id.nowPlayingGrid);
    TestSupport.idleUntil("the programs on air", () -> grid.getAdapter() != null);
    Application app = RuntimeEnvironment.getApplication();
    Intent start = shadowOf(app).getNextStartedService();
    // Other services are started too, so the queue is read until the intent for ImageCacheService
    // comes up.
    while (!ImageCacheService.class.getName().equals(start.getComponent().getClassName())) {
      start = shadowOf(app).getNextStartedService();
    }
    // The programs to cache travel in the start intent as a NowPlayingEntity.
    NowPlayingEntity nowPlaying = (NowPlayingEntity) start.getSerializableExtra("extra_now_playing_entity");
    assertEquals(4, nowPlaying.getPrograms().size());

    // handleIntent runs the service's work on the test thread, so the files exist when it returns.
    Robolectric.buildIntentService(ImageCacheService.class, start).create().handleIntent();
    File dir = app.getExternalFilesDir(null);
    for (ProgramEntity program : nowPlaying.getPrograms()) {
      // Each picture is cached as picture name, version and .cache, for example
      // morning-commute.png.4.cache for version 4.
      File cached = new File(dir, program.getPicture() + "." + program.getPictureVersion() + ".cache");
      // The server serves pictures from the test resources under /pictures/, so the cache has to
      // hold the same bytes.
      try (InputStream served = getClass().getResourceAsStream("/pictures/" + program.getPicture())) {
        assertArrayEquals(cached.getName(), served.readAllBytes(), Files.readAllBytes(cached.toPath()));
      }
      // A fixed old timestamp lets the second run prove that it left a file untouched.
      assertTrue(cached.setLastModified(1_000_000_000L));
    }

    // a second run fetches nothing it has; a new version of a picture is fetched again
    nowPlaying.getPrograms().get(0).setPictureVersion(4);
    Robolectric.buildIntentService(ImageCacheService.class, start).create().handleIntent();
    for (ProgramEntity program : nowPlaying.getPrograms().subList(1, 4)) {
      File cached = new File(dir, program.getPicture() + "." + program.getPictureVersion() + ".cache");
      // The other three pictures keep the pinned time because they were not fetched again.
      assertEquals(1_000_000_000L, cached.lastModified());
    }
    // The new version gets its own cache file.
    assertTrue(new File(dir, "morning-commute.png.4.cache").exists());
  }
}
