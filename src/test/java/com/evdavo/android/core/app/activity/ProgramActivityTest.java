/*
 * Checks the star, share and exit actions of the program screen, driving the real now-playing
 * activity against the test server that starts once for the class. Each test builds its own
 * NowPlayingActivity and opens a program by position through TestSupport.openProgram. The helpers
 * here wait on the main looper through idleUntil, so views, adapters and toolbar menus are only
 * used once they exist. The favourites test builds a second activity to stand for a restart, so
 * stars must outlast the first instance.
 */
package com.evdavo.android.core.app.activity;

import static com.evdavo.android.core.TestSupport.idleUntil;
import static com.evdavo.android.core.TestSupport.openProgram;
import static com.evdavo.android.core.TestSupport.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.app.BroadcastUtil;
import com.evdavo.android.core.service.audio.TSLAudioService;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** ProgramActivity's star, share and exit, reached by tapping a program on air. */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {

  @BeforeClass
  public static void server() {
    // Runs once before any test, so every screen below fetches from the same local server on port
    // 18754.
    TestSupport.startServer();
  }

  private static GridView filledGrid(Activity activity) {
    // The grid can be missing or still have no adapter right after navigation, so both are awaited
    // before it is returned.
    idleUntil("a filled grid", () -> activity.findViewById(R.id.nowPlayingGrid) != null
        && ((GridView) activity.findViewById(R.id.nowPlayingGrid)).getAdapter() != null);
    return activity.findViewById(R.id.nowPlayingGrid);
  }

  private static void menu(Activity activity, int id) {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    // The toolbar menu is inflated later than the activity starts, so the item is awaited and then
    // handed straight to onOptionsItemSelected instead of being clicked.
    idleUntil("the menu", () -> toolbar.getMenu().findItem(id) != null);
    activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
  }

  @Test
  public void theStarAddsAProgramThatTheFavouritesScreenListsAfterARestart() {
    NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    filledGrid(nowPlaying);
    nowPlaying.findViewById(R.id.navFavorites).performClick();
    // Before anything is starred, the favourites screen shows its empty view with the
    // no-favourites message.
    idleUntil("no favourites", () -> nowPlaying.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    assertEquals(nowPlaying.getString(R.string.msg_no_favorites),
        ((TextView) nowPlaying.findViewById(R.id.empty)).getText().toString());
    nowPlaying.onBackPressed();

    // Position 0 on air is Morning Commute, which the favourites list later shows first.
    openProgram(nowPlaying, 0).findViewById(R.id.favoriteProgram).performClick();
    // the one off air, by a long press in the podcast programs
    nowPlaying.findViewById(R.id.navPodcasts).performClick();
    // The podcast list holds three programs. Position 2 is the one that is off air, and a long
    // press on its row stars it.
    idleUntil("the podcast programs", () -> filledGrid(nowPlaying).getAdapter().getCount() == 3);
    GridView podcasts = filledGrid(nowPlaying);
    View classics = podcasts.getAdapter().getView(2, null, podcasts);
    podcasts.getOnItemLongClickListener().onItemLongClick(podcasts, classics, 2, 2);

    // A fresh activity instance can only see both stars if they were stored outside the first one.
    NowPlayingActivity restarted = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    filledGrid(restarted);
    restarted.findViewById(R.id.navFavorites).performClick();
    idleUntil("the favourites", () -> rowTexts(filledGrid(restarted), R.id.programName).size() == 2);
    GridView favourites = filledGrid(restarted);
    assertEquals(Arrays.asList("Morning Commute", "Sunday Classics"), rowTexts(favourites, R.id.programName));
    // Morning Commute is on air, so its overlay stays hidden. Sunday Classics is off air, so its
    // overlay shows how many days remain until the next show.
    assertEquals(View.GONE,
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.overlayLayout).getVisibility());
    assertTrue(rowTexts(favourites, R.id.overlayText).get(1).matches("Next show in \\d+ days.*"));
  }

  @Test
  public void shareOffersTheProgramNameAndItsShortLink() {
    // Position 1 on air is Garden Talk, whose short link code on the server is gt4R.
    ProgramActivity program = openProgram(Robolectric.buildActivity(NowPlayingActivity.class).setup().get(), 1);
    menu(program, R.id.shareProgram);
    Intent chooser = shadowOf(program).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps a text intent that joins the program name and its short link under /s/p/.
    assertEquals("Listen to Garden Talk: http://localhost:18754/s/p/gt4R",
        ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void exitFinishesTheOpenScreensAndStopsTheAudioService() {
    NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    ProgramActivity program = openProgram(nowPlaying, 0);
    // Opening a program starts the audio service. That intent is replayed into a real service
    // instance, so the exit action has something to stop.
    Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    ServiceController<TSLAudioService> service =
        Robolectric.buildService(TSLAudioService.class, play).create().startCommand(0, 1);

    menu(program, R.id.exit);
    // Exit has to finish the program screen and also the now-playing screen underneath it.
    idleUntil("the screens to finish", () -> nowPlaying.isFinishing() && program.isFinishing());
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void aScreenSetNotToFinishOnExitStaysOpen() {
    NowPlayingActivity stays = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    stays.setFinishOnExit(false);
    // The exit broadcast is sent directly. The main looper is then idled so the receiver runs
    // before the check.
    BroadcastUtil.sendBroadcast(BroadcastUtil.getExitIntentAction(stays), stays);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(stays.isFinishing());
  }
}
