/*
 * Tests the drawer's Podcasts and News entries: the podcast program grid, the selection screen's
 * tabs, and the news list with its tap through to the article. Tab lists are found through the
 * fragment whose tag is the tab's title string, and each read waits on the looper until the list
 * has an adapter.
 */
package com.evdavo.android.core.app.activity;

import static com.evdavo.android.core.TestSupport.clickRow;
import static com.evdavo.android.core.TestSupport.idleUntil;
import static com.evdavo.android.core.TestSupport.openProgram;
import static com.evdavo.android.core.TestSupport.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Podcasts and News. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  /** The titles the list of the selection screen's tab shows, once it is filled. */
  private static List<String> tabTitles(AudioSelectionActivity selection, int tab) {
    // The fragment tag is the tab's title string, so the string resource also serves as the tag.
    String tag = selection.getString(tab);
    idleUntil("the tab's list", () -> list(selection, tag) != null && list(selection, tag).getAdapter() != null);
    return rowTexts(list(selection, tag), R.id.title);
  }

  private static ListView list(AudioSelectionActivity selection, String tag) {
    Fragment fragment = selection.getSupportFragmentManager().findFragmentByTag(tag);
    // Null until the fragment and its view exist, so polling before the tab is built returns null
    // instead of throwing.
    return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.list);
  }

  @Test
  public void podcastsListThePodcastProgramsAndTheSelectionScreenTheirShowsAndPodcasts() {
    NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    nowPlaying.findViewById(R.id.navPodcasts).performClick();
    List<String> podcastPrograms = Arrays.asList("Morning Commute", "Night Owl Sports", "Sunday Classics");
    // The same grid showed the programs on air first, so the wait also compares names until the
    // podcast programs have replaced them.
    idleUntil("the podcast programs", () -> nowPlaying.findViewById(R.id.nowPlayingGrid) != null
        && ((GridView) nowPlaying.findViewById(R.id.nowPlayingGrid)).getAdapter() != null
        && rowTexts(nowPlaying.findViewById(R.id.nowPlayingGrid), R.id.programName).equals(podcastPrograms));

    // Row 2 is Sunday Classics, which opens on the podcasts tab with its name in the action bar.
    clickRow(nowPlaying.findViewById(R.id.nowPlayingGrid), 2);
    AudioSelectionActivity classics = (AudioSelectionActivity) TestSupport.startNext(nowPlaying);
    assertEquals("Sunday Classics", classics.getSupportActionBar().getTitle());
    TabHost tabs = classics.findViewById(android.R.id.tabhost);
    assertEquals(classics.getString(R.string.tab_podcasts), tabs.getCurrentTabTag());
    assertEquals(Arrays.asList("Symphonies for beginners", "The four seasons"),
        tabTitles(classics, R.string.tab_podcasts));

    // both tabs, from the program screen's select-audio button
    nowPlaying.onBackPressed();
    // After going back, position 2 is Night Owl Sports from the on-air list, whose selection
    // screen opens on live shows.
    openProgram(nowPlaying, 2).findViewById(R.id.selectAudioButton).performClick();
    AudioSelectionActivity sports = (AudioSelectionActivity) TestSupport.startNext(nowPlaying);
    assertEquals(Collections.singletonList("KTLK 740"), tabTitles(sports, R.string.tab_live_shows));
    TabHost sportsTabs = sports.findViewById(android.R.id.tabhost);
    // Switching the tab by its tag builds the podcasts fragment, which tabTitles then waits for.
    sportsTabs.setCurrentTabByTag(sports.getString(R.string.tab_podcasts));
    assertEquals(Collections.singletonList("Season preview"), tabTitles(sports, R.string.tab_podcasts));
  }

  @Test
  public void newsListsTheHeadlinesWithTheirAgeAndATapOpensTheArticle() {
    NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    nowPlaying.findViewById(R.id.navNews).performClick();
    idleUntil("the headlines", () -> nowPlaying.findViewById(R.id.newsList) != null
        && ((ListView) nowPlaying.findViewById(R.id.newsList)).getAdapter() != null);
    ListView news = nowPlaying.findViewById(R.id.newsList);
    assertEquals(Arrays.asList("City council approves new bike lanes", "Library extends weekend hours",
        "Storm expected on Thursday"), rowTexts(news, R.id.headline));
    for (String age : rowTexts(news, R.id.age)) {
      // Each age reads like "3 days ago" or "3 days, 4 hours ago".
      assertTrue(age, age.matches("\\d+ days(, \\d+ \\w+)* ago"));
    }

    clickRow(news, 1);
    NewsArticleActivity article = (NewsArticleActivity) TestSupport.startNext(nowPlaying);
    WebView page = article.findViewById(R.id.webView);
    // The web view shadow records the URL the article screen loaded for the tapped headline.
    assertEquals("http://localhost:18754/news/n8Tz", shadowOf(page).getLastLoadedUrl());
  }
}
