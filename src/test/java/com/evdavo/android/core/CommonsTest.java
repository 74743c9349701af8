/*
 * Robolectric tests of the repository and of a show-fetching task. The repository tests save
 * through one ApplicationRepository and read through a fresh one, so they check what reached
 * storage; then they change the install identifier or a stored byte and expect a null read. The
 * task test records each listener callback as a string, so the looper can be run until the list
 * fills and the calls compared in order.
 */
package com.evdavo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alretia.android.commons.task.TaskCallBackListener;
import com.alretia.android.commons.task.progress.DialogProgressHandler;
import com.evdavo.android.core.app.Preferences;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.model.data.FavoriteProgramsData;
import com.evdavo.android.core.model.data.ManagedProductsData;
import com.evdavo.android.core.service.repository.ApplicationRepository;
import com.evdavo.android.core.task.RetrieveShowListTaskHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The commons library under the app: the encrypted, checksummed repository that keeps the
 * favourites and the ad-free flag, and the callback listeners of the progress tasks that fetch a
 * program's shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonsTest {

  /**
   * Started once for the class; the task test fetches its shows from it.
   */
  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @Test
  public void repositoryKeepsFavouritesAndTheAdFreeFlagEncrypted() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    FavoriteProgramsData favourites = new FavoriteProgramsData();
    favourites.getProgramIDs().addAll(Arrays.asList(101, 105));
    ManagedProductsData products = new ManagedProductsData();
    products.setNoAds(true);
    ApplicationRepository repository = new ApplicationRepository(context);
    // An empty save comes first, so the read below also shows that a later save replaces the
    // earlier file.
    assertTrue(repository.saveFavoritePrograms(new FavoriteProgramsData()));
    assertTrue(repository.saveFavoritePrograms(favourites));
    assertTrue(repository.saveManagedProducts(products));

    // A new instance, so the values come from the stored files and not from the first instance.
    ApplicationRepository reopened = new ApplicationRepository(context);
    assertEquals(new HashSet<>(Arrays.asList(101, 105)), reopened.getFavoritePrograms().getProgramIDs());
    assertTrue(reopened.getManagedProductsData().isNoAds());
    // ISO-8859-1 maps each byte to one char, so any bytes decode; the class name appearing here
    // would mean the serialised form was stored readable.
    String stored = new String(Files.readAllBytes(storedFile("fp.dat").toPath()), StandardCharsets.ISO_8859_1);
    assertFalse(stored.contains("FavoriteProgramsData"));
  }

  @Test
  public void repositoryRejectsFilesOfAnotherInstallAndAlteredFiles() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    FavoriteProgramsData favourites = new FavoriteProgramsData();
    favourites.getProgramIDs().add(102);
    new ApplicationRepository(context).saveFavoritePrograms(favourites);

    // another install's identifier: the stored checksums no longer match
    String otherUuid = new StringBuilder(new Preferences(context).getUUID()).reverse().toString();
    // commit() writes at once, so the next repository sees the changed identifier.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Preferences.SYS_UUID, otherUuid).commit();
    // Data checked under the old identifier reads as null, not as an exception.
    assertNull(new ApplicationRepository(context).getFavoritePrograms());

    new ApplicationRepository(context).saveFavoritePrograms(favourites);
    File file = storedFile("fp.dat");
    byte[] bytes = Files.readAllBytes(file.toPath());
    // Flips the lowest bit of the middle byte, e.g. byte 100 of a 200-byte file, and the read must
    // then fail.
    bytes[bytes.length / 2] ^= 1;
    Files.write(file.toPath(), bytes);
    assertNull(new ApplicationRepository(context).getFavoritePrograms());
  }

  @Test
  public void showTaskCallsItsListenersOnSuccessAndOnCancel() {
    List<String> calls = new ArrayList<>();
    Program program = program(101);
    RetrieveShowListTaskHandler fetch = new RetrieveShowListTaskHandler(program);
    fetch.addTaskCallBackListener(recorder(calls));
    // Runs the fetch on a real pool thread, with the program's id as the task's argument.
    fetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 101);
    TestSupport.idleUntil("the shows", () -> !calls.isEmpty());
    // Two shows for program 101, and the task also stores them on the program.
    assertEquals("success 2", calls.get(0));
    assertTrue(program.hasShows());

    // cancelled while it waits to run, as the progress dialog's cancel does
    calls.clear();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Runnable> waiting = new ArrayList<>();
    RetrieveShowListTaskHandler cancelled = new RetrieveShowListTaskHandler(program(102));
    cancelled.addTaskCallBackListener(recorder(calls));
    cancelled.addProgressHandler(new DialogProgressHandler(activity, dialog -> cancelled.cancel(true)));
    cancelled.setDefaultMessage("Downloading shows");
    // waiting::add only queues the runnable and never runs it, so only the pre-execute step, which
    // shows the progress dialog, happens and the task stays pending.
    cancelled.executeOnExecutor(waiting::add, 102);
    TestSupport.idleUntil("the progress dialog", () -> ShadowDialog.getLatestDialog() != null);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Cancelling the dialog calls cancel(true) through the handler's listener; onCancelled must
    // then reach the recorder although the task body never ran.
    dialog.cancel();
    TestSupport.idleUntil("the cancel", () -> !calls.isEmpty());
    assertEquals(Arrays.asList("cancelled"), calls);
  }

  /**
   * The repository's DIRECTORY resolved inside the app's private files area.
   */
  private static File storedFile(String name) {
    return new File(RuntimeEnvironment.getApplication().getFileStreamPath(ApplicationRepository.DIRECTORY), name);
  }

  /**
   * Only the id is set; the other program fields keep their defaults.
   */
  private static Program program(int id) {
    ProgramEntity entity = new ProgramEntity();
    entity.setProgramID(id);
    return new Program(entity);
  }

  private static TaskCallBackListener<ShowEntity[]> recorder(List<String> calls) {
    return new TaskCallBackListener<ShowEntity[]>() {
      @Override
      public void onPostExecute(ShowEntity[] shows) {
        calls.add("success " + shows.length);
      }

      @Override
      public void onCancelled(ShowEntity[] shows) {
        calls.add("cancelled");
      }
    };
  }
}
