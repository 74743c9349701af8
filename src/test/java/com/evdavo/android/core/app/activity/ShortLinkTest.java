/*
 * Sends VIEW intents for short links to DispatchActivity and checks where each one leads. open()
 * waits until the dispatcher finishes, so every activity or service it started can be read from
 * Robolectric's queue. /s/n/ links lead to the news article screen. /s/p/ links open the program
 * screen and start the audio service with the same audio source. Any other link, or a program code
 * the server does not know, falls back to the now-playing screen.
 */
package com.evdavo.android.core.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.service.audio.ShowAudioSource;
import com.evdavo.android.core.service.audio.TSLAudioService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Short links opened with a VIEW intent on the manifest's DispatchActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShortLinkTest {

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  private static Activity open(String link) {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    Activity dispatch = Robolectric.buildActivity(DispatchActivity.class, view).setup().get();
    // The dispatcher finishes itself once it has routed the link, so finishing marks the point
    // where its started intents are queued.
    TestSupport.idleUntil("the dispatch of " + link, dispatch::isFinishing);
    return dispatch;
  }

  @Test
  public void newsLinkOpensTheArticle() {
    // The article screen is started from the dispatcher's next started activity.
    Activity article = TestSupport.startNext(open("http://localhost:18754/s/n/n8Tz"));
    assertTrue(article instanceof NewsArticleActivity);
    WebView webView = article.findViewById(R.id.webView);
    // The short code n8Tz becomes the full article URL on the server.
    assertEquals("http://localhost:18754/news/n8Tz", shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void programLinkPlaysItsFirstShow() {
    Activity dispatch = open("http://localhost:18754/s/p/mc7Q");
    Intent program = shadowOf(dispatch).getNextStartedActivity();
    assertEquals(ProgramActivity.class.getName(), program.getComponent().getClassName());
    // The program screen and the service both take the audio source under the extra key
    // audioHandler_audioSource.
    ShowAudioSource source = (ShowAudioSource) program.getSerializableExtra("audioHandler_audioSource");
    assertEquals("Morning Commute", source.getProgram().getName());
    // The first show of Morning Commute has ID 1001, and its playlist resolves to the commute.pls
    // stream.
    assertEquals(1001, source.getShow().getID());
    assertEquals("http://localhost:18754/streams/commute.pls", source.getAudioUrl());

    Intent service = shadowOf(dispatch).getNextStartedService();
    assertEquals(TSLAudioService.class.getName(), service.getComponent().getClassName());
    // The service must get the same source as the screen, compared by equals.
    assertEquals(source, service.getSerializableExtra("audioHandler_audioSource"));
  }

  @Test
  public void otherLinksLandOnNowPlaying() {
    // The first link is not a short link. The second uses a program code the server does not know.
    // The link is passed as the assertion message to show which one failed.
    for (String link : new String[] {"http://localhost:18754/news", "http://localhost:18754/s/p/zz9Z"}) {
      Intent next = shadowOf(open(link)).getNextStartedActivity();
      assertEquals(link, NowPlayingActivity.class.getName(), next.getComponent().getClassName());
    }
  }
}
