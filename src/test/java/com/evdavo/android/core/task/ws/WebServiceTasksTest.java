/*
 * Calls the app's REST layer against the ApiServer that the class starts once. It covers the
 * now-playing services, a program's shows and podcasts, programs by id, news, both short-code
 * lookups and the listening-time upload, plus a 404 and a stopped server. Tasks report through
 * onSuccess or onFail, and all of them write into the one outcome field. run clears that field,
 * executes the task and returns the field once it is set, so only one task may be in flight at a
 * time. Server-side effects are read back from the ApiServer's recorded audio sessions and
 * listening times.
 */
package com.evdavo.android.core.task.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.alretia.resty.exception.WebServiceException;
import com.alretia.resty.exception.status.StatusCodeException;
import com.alretia.resty.exception.status.UnexpectedStatusCodeException;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.NewsEntity;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.NowPlayingProgramEntity;
import com.evdavo.android.core.model.api.PodcastEntity;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.api.TimeSpentListeningEntity;
import com.evdavo.android.core.service.audio.ShowAudioSource;
import com.evdavo.android.core.service.nowplaying.NowPlayingPodcastService;
import com.evdavo.android.core.service.nowplaying.NowPlayingProgramService;
import com.evdavo.android.core.service.nowplaying.NowPlayingService;
import com.evdavo.android.core.service.rest.ProxyFactory;
import com.evdavo.android.core.task.DownloadProgramsTask;
import com.evdavo.android.core.task.RecordTimeSpentListeningTask;
import com.evdavo.stub.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's REST calls through its own tasks and services against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTasksTest {

  /**
   * Shared by every anonymous task in a test. It holds the result or the WebServiceException, and
   * null means nothing has arrived yet.
   */
  private Object outcome;

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  /** The now-playing programs (on air, by ranking) and the podcast programs. */
  @Test
  public void nowPlayingServicesFetchTheProgramsOnAirAndThePodcastPrograms() {
    NowPlayingEntity onAir = fetch(NowPlayingProgramService.getInstance());
    // Four programs are on air, ids 101 to 104 in that order, and the first is ranked 42.5. The 0f
    // delta demands an exact float.
    assertEquals(Arrays.asList(101, 102, 103, 104), ids(onAir.getPrograms()));
    assertEquals(42.5f, onAir.getPrograms().get(0).getRanking(), 0f);
    for (NowPlayingProgramEntity program : onAir.getPrograms()) {
      assertTrue(program.isNowPlaying());
    }

    NowPlayingEntity podcasts = fetch(NowPlayingPodcastService.getInstance());
    // The podcast programs are 101, 103 and 105, and the third, 105, is not on air.
    assertEquals(Arrays.asList(101, 103, 105), ids(podcasts.getPrograms()));
    assertFalse(podcasts.getPrograms().get(2).isNowPlaying());
  }

  /** A program's shows, an audio session for its first show, and its podcasts. */
  @Test
  public void programShowsPlayWithAnAudioSessionAndPodcastsComeBack() throws Exception {
    Program program = new Program(entity(101));
    // The callback takes no argument, so it only sets outcome, and the shows are then read from
    // the program itself.
    program.fetchShows(() -> outcome = "shows");
    TestSupport.idleUntil("the shows", () -> outcome != null);
    assertEquals(2, program.getShowEntities().length);

    ApiServer server = ApiServer.start();
    // The count is taken before onPlay, so a session recorded earlier is never mistaken for the
    // new one at that index.
    int sessions = server.getAudioSessions().size();
    new ShowAudioSource(program, program.getFirstShow()).onPlay();
    TestSupport.idleUntil("an audio session", () -> server.getAudioSessions().size() > sessions);
    ApiServer.AudioSession session = server.getAudioSessions().get(sessions);
    assertEquals(program.getFirstShow().getID(), session.showID());
    assertEquals(program.getFirstShow().getEntity().getAudioStreamID(), session.audioStreamID());

    // run returns Object. If the task failed, outcome would hold the exception and this cast would
    // throw ClassCastException instead of failing an assertion.
    PodcastEntity[] podcasts = (PodcastEntity[]) run(new RetrievePodcastListTask() {
      @Override
      protected void onSuccess(PodcastEntity[] result) {
        outcome = result;
      }

      @Override
      protected void onFail(WebServiceException e) {
        outcome = e;
      }
    }, 101);
    assertEquals("mc-ep2", podcasts[0].getId());
    assertEquals(Long.valueOf(150_000), podcasts[0].getDurationMillis());
    assertTrue(podcasts[1].getAudioUrl().endsWith("/audio/commute-ep1.wav"));
  }

  /** Programs by id (off air with its next show), news, and both short codes. */
  @Test
  public void programsByIdNewsAndShortCodesComeBack() throws Exception {
    ProgramEntity[] programs = (ProgramEntity[]) run(new DownloadProgramsTask() {
      @Override
      protected void onSuccess(ProgramEntity[] result) {
        outcome = result;
      }

      @Override
      protected void onFail(WebServiceException e) {
        outcome = e;
      }
    }, new Integer[] {105, 102});
    // The programs must come back in the order asked, 105 before 102, and 105 must be off air with
    // a next-show timestamp.
    assertEquals(Arrays.asList(105, 102), ids(Arrays.asList(programs)));
    assertFalse(programs[0].isNowPlaying());
    assertNotNull(programs[0].getNextShowTimestamp());

    // Called directly on the proxy rather than through a task, for the configured channel, so it
    // returns the array at once.
    NewsEntity[] news = ProxyFactory.getInstance().getNewsProxy()
        .getNewsArticles(Configuration.getInstance().getChannel());
    assertEquals(3, news.length);
    assertEquals("City council approves new bike lanes", news[0].getHeadline());

    // n8Tz is a news short code and gt4R a program short code, and each goes through its own
    // lookup task type.
    NewsEntity article = (NewsEntity) run(newsLookup(), "n8Tz");
    assertEquals("Library extends weekend hours", article.getHeadline());
    assertTrue(article.getUrl().endsWith("/news/n8Tz"));
    ProgramEntity program = (ProgramEntity) run(new ProgramShortCodeLookupTask() {
      @Override
      protected void onSuccess(ProgramEntity result) {
        outcome = result;
      }

      @Override
      protected void onFail(WebServiceException e) {
        outcome = e;
      }
    }, "gt4R");
    assertEquals("Garden Talk", program.getName());
  }

  /** Listening time reaches the server. */
  @Test
  public void listeningTimeIsRecorded() {
    TimeSpentListeningEntity entity = new TimeSpentListeningEntity();
    entity.setShowID(1003);
    entity.setSclID(7);
    entity.setUserSessionKey("key-7");
    entity.setSeconds(95);
    new RecordTimeSpentListeningTask().execute(entity);
    // The recorded entry is compared with a ListeningTime built from the same four values: show
    // 1003, id 7, key-7 and 95 seconds.
    ApiServer server = ApiServer.start();
    TestSupport.idleUntil("the listening time", () -> !server.getListeningTimes().isEmpty());
    assertEquals(new ApiServer.ListeningTime(1003, 7, "key-7", 95), server.getListeningTimes().get(0));
  }

  /** An unknown short code fails with the 404; a server that is down fails too. */
  @Test
  public void unknownShortCodeAndServerDownEndInOnFail() {
    Object unknown = run(newsLookup(), "zz0Z");
    // The 404 arrives as an UnexpectedStatusCodeException, which is read as a StatusCodeException
    // to get its code.
    assertTrue(unknown instanceof UnexpectedStatusCodeException);
    assertEquals(404, ((StatusCodeException) unknown).getStatusCode());

    // With the server stopped, the call fails without a status code, so the error must be a
    // WebServiceException but not a StatusCodeException.
    ApiServer.start().stop();
    try {
      Object down = run(newsLookup(), "n8Tz");
      assertTrue(down instanceof WebServiceException);
      assertFalse(down instanceof StatusCodeException);
    } finally {
      // finally restarts the server even when the assertions fail, since the other tests here
      // expect it to be running.
      TestSupport.startServer();
    }
  }

  private NewsShortCodeLookupTask newsLookup() {
    return new NewsShortCodeLookupTask() {
      @Override
      protected void onSuccess(NewsEntity result) {
        outcome = result;
      }

      @Override
      protected void onFail(WebServiceException e) {
        outcome = e;
      }
    };
  }

  /** Runs the task and returns what it passed to onSuccess or onFail. */
  @SuppressWarnings("unchecked")
  private <P> Object run(WebServiceTask<P, ?> task, P param) {
    // Cleared first so an outcome left over from the previous task cannot meet the wait condition.
    outcome = null;
    task.execute(param);
    // Either onSuccess or onFail ends the wait, as both set outcome. One that set null would leave
    // the condition unmet.
    TestSupport.idleUntil("the task's outcome", () -> outcome != null);
    return outcome;
  }

  private NowPlayingEntity fetch(NowPlayingService service) {
    // A list lets the anonymous callback record the result, and only the first delivery is
    // returned.
    List<NowPlayingEntity> fetched = new ArrayList<>();
    service.fetch(new TaskCallBackAdapter<NowPlayingEntity>() {
      @Override
      public void onPostExecute(NowPlayingEntity result) {
        fetched.add(result);
      }
    });
    TestSupport.idleUntil("the now-playing programs", () -> !fetched.isEmpty());
    return fetched.get(0);
  }

  /**
   * Only the program id is set, and every other field keeps its default.
   */
  private static ProgramEntity entity(int id) {
    ProgramEntity entity = new ProgramEntity();
    entity.setProgramID(id);
    return entity;
  }

  /**
   * Keeps the input order, so comparing with a fixed list also checks the ordering.
   */
  private static List<Integer> ids(List<? extends ProgramEntity> programs) {
    List<Integer> ids = new ArrayList<>();
    for (ProgramEntity program : programs) {
      ids.add(program.getProgramID());
    }
    return ids;
  }
}
