/*
 * Starts the stub server, follows the launch screens and prints the screen it lands on and the
 * program names in its grid.
 */
package com.evdavo.android.core;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as `mvn -q test -Dtest=Launch` does: the stub API server runs,
 * Robolectric builds the manifest's application and launches the launcher activity. Prints the
 * screen the app lands on and the programs it shows. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test
  public void launch() {
    TestSupport.startServer();
    Activity landed = TestSupport.launchApp();
    GridView grid = landed.findViewById(R.id.nowPlayingGrid);
    // The grid fills from the server in the background, so the looper runs until its adapter is
    // set.
    TestSupport.idleUntil("the programs on air", () -> grid.getAdapter() != null);
    System.out.println("Landed on " + landed.getClass().getSimpleName() + ", showing: "
        + String.join(", ", TestSupport.rowTexts(grid, R.id.programName)));
  }
}
