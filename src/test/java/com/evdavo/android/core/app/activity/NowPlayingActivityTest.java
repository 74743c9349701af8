/*
 * Tests the now-playing screen: picture loading, grid and list, pull to refresh, search and the
 * rate prompt. The picture test drives the grid adapter directly and counts finished pool tasks to
 * tell when a fetch has ended; the other tests build activities and wait on the looper for
 * adapters. Preferences last between activities in a test, which carries the grid/list choice and
 * the rate date over to the next screen.
 */
package com.evdavo.android.core.app.activity;

import static com.evdavo.android.core.TestSupport.idleUntil;
import static com.evdavo.android.core.TestSupport.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.app.Preferences;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.ui.ProgramGridAdapter;
import com.evdavo.android.core.util.DateUtil;
import com.evdavo.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The now-playing screen, its grid/list switch and pull to refresh, the toolbar search
 * and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {

  /**
   * The programs on air, in the order the screen shows them.
   */
  private static final List<String> ON_AIR =
      Arrays.asList("Morning Commute", "Garden Talk", "Night Owl Sports", "Tech Tonight");

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  /**
   * The toolbar menu arrives after setup, so the item is waited for.
   */
  private static MenuItem menuItem(NowPlayingActivity activity, int id) {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    idleUntil("the menu", () -> toolbar.getMenu().findItem(id) != null);
    return toolbar.getMenu().findItem(id);
  }

  @Test
  public void aCellShowsItsOwnProgramsPictureAndAFailedPictureIsFetchedAgain() {
    Program missed = program(101, "morning-commute.png");
    Program waiting = program(102, "garden-talk.png");
    Program cached = program(103, "night-owl-sports.png");
    cached.setDrawable(new ColorDrawable(Color.BLUE));
    ProgramGridAdapter adapter = new ProgramGridAdapter(RuntimeEnvironment.getApplication(),
        Arrays.asList(missed, waiting, cached), new BitmapLoader());
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    // A baseline of finished pool tasks, so the wait below ends once the fetch has finished,
    // failed or not.
    long fetched = pool.getCompletedTaskCount();

    // Starting and at once stopping the server makes the next picture fetch fail.
    ApiServer.start().stop();
    View cell = adapter.getView(0, null, null);
    idleUntil("the failed fetch", () -> pool.getCompletedTaskCount() > fetched);
    // Delivers the failed result to the main thread before the server comes back.
    shadowOf(Looper.getMainLooper()).idle();
    TestSupport.startServer();
    // Binding the same cell to the same program again must start a new fetch, since the first left
    // no drawable.
    adapter.getView(0, cell, null);
    idleUntil("the picture fetched again", () -> missed.getDrawable() != null);

    // The cell is bound to 102 and straight away to 103: the 102 fetch must still store its
    // picture on program 102, while the cell keeps showing 103's cached drawable and not the late
    // 102 result.
    adapter.getView(1, cell, null);
    adapter.getView(2, cell, null);
    idleUntil("the picture of the program the cell showed before", () -> waiting.getDrawable() != null);
    assertSame(cached.getDrawable(), ((ImageView) cell.findViewById(R.id.programPicture)).getDrawable());
  }

  private static Program program(int id, String picture) {
    ProgramEntity entity = new ProgramEntity();
    entity.setProgramID(id);
    // The picture file name also serves as the program name.
    entity.setName(picture);
    entity.setPicture(picture);
    return new Program(entity);
  }

  @Test
  public void gridThenListShowTheProgramsOnAirAndTheSwitchIsRemembered() throws Exception {
    NowPlayingActivity activity = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    GridView grid = activity.findViewById(R.id.nowPlayingGrid);
    idleUntil("the grid", () -> grid.getAdapter() != null);
    assertEquals(ON_AIR, rowTexts(grid, R.id.programName));
    assertEquals(Arrays.asList("Traffic", "Gardening", "Sports", "Technology"), rowTexts(grid, R.id.topicTag));
    idleUntil("the pictures", () -> ((Program) grid.getAdapter().getItem(3)).getDrawable() != null);

    activity.onOptionsItemSelected(menuItem(activity, R.id.switchToList));
    idleUntil("the list", () -> activity.findViewById(R.id.nowPlayingList) != null);
    ListView list = activity.findViewById(R.id.nowPlayingList);
    idleUntil("the list's programs", () -> list.getAdapter() != null);
    assertEquals(ON_AIR, rowTexts(list, R.id.programName));
    List<Float> weights = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      weights.add(((LinearLayout.LayoutParams) list.getAdapter().getView(i, null, list).findViewById(R.id.bar)
          .getLayoutParams()).weight);
    }
    // Weights are relative to the first row's value of 42.5: it gives 1, and 31, 27.25 and 18 give
    // their share, e.g. 18/42.5 ≈ 0.42.
    assertEquals(Arrays.asList(1f, 31f / 42.5f, 27.25f / 42.5f, 18f / 42.5f), weights);

    ListAdapter shown = list.getAdapter();
    SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshNowPlaying);
    // The refresh listener is a private field, so it is read by reflection and called as a pull
    // would.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    // A refresh sets a new adapter; a different instance and a stopped spinner show the reload has
    // ended.
    idleUntil("the refreshed list", () -> list.getAdapter() != shown && !refresh.isRefreshing());
    assertEquals(ON_AIR, rowTexts(list, R.id.programName));

    // A new activity opens in list mode because the switch was stored, so there is no grid view.
    NowPlayingActivity again = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    idleUntil("the list", () -> again.findViewById(R.id.nowPlayingList) != null);
    assertNull(again.findViewById(R.id.nowPlayingGrid));
  }

  @Test
  public void typingInTheSearchFiltersThePrograms() {
    NowPlayingActivity activity = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    GridView grid = activity.findViewById(R.id.nowPlayingGrid);
    idleUntil("the grid", () -> grid.getAdapter() != null);

    SearchView search = (SearchView) menuItem(activity, R.id.search).getActionView();
    // Capitals and a trailing space: the query matches regardless of case and that space, and
    // night is in both Night Owl Sports and Tech Tonight.
    search.setQuery("NIGHT ", false);
    assertEquals(Arrays.asList("Night Owl Sports", "Tech Tonight"), rowTexts(grid, R.id.programName));
    search.setQuery("", false);
    assertEquals(ON_AIR, rowTexts(grid, R.id.programName));
  }

  private static long daysFrom(long millis, Preferences preferences) {
    // Whole days from the given time to the stored prompt date, rounded, e.g. 6.9 days gives 7.
    return Math.round((preferences.getShowRateDate().getTime() - millis) / 86_400_000.0);
  }

  /** Starts a now-playing screen with the stored prompt date a day past; returns the dialog it shows, or null. */
  private static AlertDialog rateDialogAfterTheDate(Preferences preferences) {
    // Sets the date a day in the past, so the next screen is due to prompt.
    preferences.setShowRateDate(DateUtil.addDaysToDate(new Date(), -1));
    Dialog before = ShadowDialog.getLatestDialog();
    Robolectric.buildActivity(NowPlayingActivity.class).setup();
    Dialog latest = ShadowDialog.getLatestDialog();
    // A dialog only when a new one appeared and is showing, judged against the latest dialog
    // before the build.
    return latest != before && latest.isShowing() ? (AlertDialog) latest : null;
  }

  @Test
  public void theRatePromptShowsAfterRateMinDaysComesBackAfterRemindMeLaterAndNotAfterNoThanks() {
    Context context = RuntimeEnvironment.getApplication();
    Preferences preferences = new Preferences(context);
    int minDays = context.getResources().getInteger(R.integer.rate_min_days);
    // The first screen shows no prompt and stores a date rate_min_days ahead of now.
    Robolectric.buildActivity(NowPlayingActivity.class).setup();
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals(minDays, daysFrom(System.currentTimeMillis(), preferences));

    long later = System.currentTimeMillis();
    // The neutral button moves the date rate_min_days past the time taken just before.
    rateDialogAfterTheDate(preferences).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(minDays, daysFrom(later, preferences));

    // After the negative button, a later screen does not prompt even with the date past.
    rateDialogAfterTheDate(preferences).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(rateDialogAfterTheDate(preferences));
  }
}
