/*
 * Drives the audio service through its media session from outside the app's screens. The first
 * test taps the first program, then presses the posted notification's actions and a media-button
 * PendingIntent, and checks which program plays or that the handler has stopped. The second test
 * connects a MediaBrowserCompat, goes from the root to its first child's children, and plays one
 * of them through a MediaControllerCompat built on the browser's session token. The children
 * helper subscribes, keeps the first list delivered and unsubscribes. The notification helper
 * reads the one posted under the service's id from Robolectric's notification manager shadow.
 */
package com.evdavo.android.core.service.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.session.MediaButtonReceiver;

import com.evdavo.android.core.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TSLAudioService's media session and media browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTimeAudioTrack.class, HostMediaController.class, HostMediaController.Controls.class})
public class MediaSessionTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @Test
  public void theNotificationsButtonsAndTheMediaButtonsReachThePlayer() throws Exception {
    AudioHost host = new AudioHost();
    host.tapProgram(0);
    host.idleUntilPlaying("Morning Commute");

    Notification playing = notification(host);
    // Three actions are expected. Index 1 must stop the handler, index 2 must advance from Morning
    // Commute to Garden Talk, and index 0 is never pressed.
    assertEquals(3, playing.actions.length);
    playing.actions[1].actionIntent.send(); // stop: the session's pause
    host.idleUntil("the stop", () -> host.binder.getAudioHandler().isStopped());

    // Sent while the player is stopped, ACTION_PLAY must resume the same program, Morning Commute,
    // rather than advance to the next one.
    MediaButtonReceiver.buildMediaButtonPendingIntent(host.app, PlaybackStateCompat.ACTION_PLAY).send();
    host.idleUntilPlaying("Morning Commute");

    // The notification is read again rather than reusing playing, so this action comes from the
    // notification posted after the replay.
    notification(host).actions[2].actionIntent.send(); // next
    host.idleUntilPlaying("Garden Talk");
  }

  @Test
  public void aMediaBrowserListsTheProgramsOnAirAndPlaysTheChosenOne() {
    AudioHost host = new AudioHost();
    MediaBrowserCompat browser = new MediaBrowserCompat(host.app, new ComponentName(host.app, TSLAudioService.class),
        new MediaBrowserCompat.ConnectionCallback(), null);
    browser.connect();
    host.idleUntil("the browser to connect", browser::isConnected);

    // Two levels: the root's first child is taken as the parent of the programs, and its children
    // must be the four programs on air, in this order.
    List<MediaItem> programs = children(host, browser, children(host, browser, browser.getRoot()).get(0).getMediaId());
    List<String> titles = new ArrayList<>();
    programs.forEach(item -> titles.add(item.getDescription().getTitle().toString()));
    assertEquals(Arrays.asList("Morning Commute", "Garden Talk", "Night Owl Sports", "Tech Tonight"), titles);

    new MediaControllerCompat(host.app, browser.getSessionToken()).getTransportControls()
        .playFromMediaId(programs.get(2).getMediaId(), null);
    host.idleUntilPlaying("Night Owl Sports");
    browser.disconnect();
  }

  private static List<MediaItem> children(AudioHost host, MediaBrowserCompat browser, String parentId) {
    // A list of lists lets the anonymous callback record a delivery into a local that must stay
    // effectively final; only the first delivery is returned.
    List<List<MediaItem>> loaded = new ArrayList<>();
    browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
      @Override
      public void onChildrenLoaded(String id, List<MediaItem> children) {
        loaded.add(children);
      }
    });
    host.idleUntil("the children of " + parentId, () -> !loaded.isEmpty());
    // Unsubscribing removes this callback once the first list is in.
    browser.unsubscribe(parentId);
    return loaded.get(0);
  }

  private static Notification notification(AudioHost host) {
    return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(TSLAudioService.NOTIFICATION_ID);
  }
}
