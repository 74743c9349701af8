package com.evdavo.android.core.service.audio.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Constants;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.service.rest.ProxyFactory;
import com.evdavo.android.core.task.ws.WebServiceTask;
import com.evdavo.android.core.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import com.evdavo.android.core.service.nowplaying.NowPlayingProgramService;

/**
 * Cycles through programs: every 15 seconds it asks NowPlayingProgramService for the program after
 * currentProgram and restarts scanning with it.
 */
public class ScannerManager {
    private volatile boolean running;
    private volatile boolean loading;

    /**
     * This is the program whose details we are currently loading
     */
    Program currentProgram;

    private final ScannerManagerListener scannerManagerListener;
    private Timer scannerTimer;

    public ScannerManager(ScannerManagerListener scannerManagerListener) {
        this.scannerManagerListener = scannerManagerListener;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startScanning(Program program) {
        // Only one scanning timer may exist. startScanning is re-entered from the timer task for
        // each next program, so the old timer must be stopped here.
        if (scannerTimer != null) {
            scannerTimer.cancel();
        }

        scannerManagerListener.onScannerStarted();
        //we need the current program object so we know what program to change to next
        currentProgram = program;

        running = true;
        loading = true;
        changeProgram(currentProgram);

        //this will schedule a task to run every so often and change to the next program if there is one
        scannerTimer = new Timer();
        // The first tick comes 15000 ms after start, then one every 15000 ms.
        scannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. It reads currentProgram, which stays as set by
                // the last startScanning call.
                final Program nextProgram = NowPlayingProgramService.getInstance().getNextProgram(currentProgram);

                // With no next program, or before any now-playing data has loaded, the tick does
                // nothing and the timer keeps firing.
                // The change of program goes to the main thread: fetchShows calls back at once, on
                // this thread, when the program already holds its shows.
                if (nextProgram != null) {
                    new Handler(Looper.getMainLooper()).post(() -> nextProgram.fetchShows(() -> {
                        // Restarting cancels this timer and schedules a new one, so every program
                        // gets a full 15 seconds. A scan cancelled meanwhile stays cancelled.
                        if (running) {
                            startScanning(nextProgram);
                        }
                    }));
                }
            }
        }, Constants.SCANNER_INTERVAL, Constants.SCANNER_INTERVAL);
    }

    /**
     * Returns whether scanning was running before this call. The listener is notified of
     * cancellation either way.
     */
    public boolean cancelScanner() {
        final boolean previousState = running;

        if (scannerTimer != null) {
            scannerTimer.cancel();
            scannerTimer = null;
        }

        running = false;
        scannerManagerListener.onScannerCanceled();

        return previousState;
    }

    private void changeProgram(Program program) {
        // A program without shows loads them asynchronously, and loading stays true until that
        // task hands the program to the listener or fails.
        if (!program.hasShows()) {
            new GetShowListTask(program).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                Log.d(getClass().getSimpleName(), "Starting program: " + program.getProgramEntity().getName());
                loading = false;
                scannerManagerListener.changeProgram(program, program.getFirstShow());
            } catch (ShowsNotSetException e) {
                scannerManagerListener.onProgramChangeFailed(program);
            }
        }
    }

    private class GetShowListTask extends WebServiceTask<Void, ShowEntity[]> {
        private final Program program;

        public GetShowListTask(Program program) {
            this.program = program;
        }

        @Override
        protected ShowEntity[] callWebservice(Void input) throws WebServiceException {
            return ProxyFactory.getInstance().getProgramProxy().getShows(program.getProgramID());
        }

        @Override
        protected void onSuccess(ShowEntity[] result) {
            // A null or empty show list is treated like a failed request. In both cases loading
            // ends.
            if (result != null && result.length > 0) {
                //we must wait until all the shows are loaded before calling changeProgram
                program.setShowEntities(result);

                try {
                    loading = false;
                    scannerManagerListener.changeProgram(program, program.getFirstShow());
                } catch (ShowsNotSetException e) {
                    scannerManagerListener.onProgramChangeFailed(program);
                }
            } else {
                loading = false;
                scannerManagerListener.onProgramChangeFailed(program);
            }
        }

        @Override
        protected void onFail(WebServiceException e) {
            loading = false;
            scannerManagerListener.onProgramChangeFailed(program);
        }
    }
}
