package com.evdavo.android.core.service.nowplaying;

import android.os.AsyncTask;

import com.alretia.android.commons.task.TaskCallBackListener;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.model.NowPlaying;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.api.NowPlayingProgramEntity;
import com.evdavo.android.core.task.ws.WebServiceTask;

import java.util.Date;

import me.xdrop.fuzzywuzzy.FuzzySearch;

/**
 * Keeps an updated copy of the current "Now Playing" information
 */
public abstract class NowPlayingService implements WebserviceCallable<NowPlayingEntity> {
    /**
     * Within this window fetch answers from the cached data instead of calling the server.
     */
    private static final int RECENTLY_UPDATED_MILLIS = 1000 * 15; //15 seconds

    /**
     * This is the task that is used to fetch the latest information from the server
     */
    private WebServiceTask<Void, NowPlayingEntity> fetchTask;

    protected NowPlaying nowPlaying;
    protected Date lastUpdated;

    /**
     * The fetch begins during construction, and call() is invoked later from the task's background
     * work.
     */
    protected NowPlayingService() {
        //load immediately
        this.fetch(null);
    }

    /**
     * Once this method is called, a request for an update to the Now Playing
     * information will be pulled from the server.
     *
     * @param callback callback listener to recieve "onPostExecute" after the results have been fetched.
     */
    public synchronized void fetch(TaskCallBackListener<NowPlayingEntity> callback) {
        //check to see if it was updated within RECENTLY_UPDATED_MILLIS milliseconds. if it was, just return
        if (nowPlaying != null &&
                lastUpdated != null &&
                lastUpdated.after(new Date(new Date().getTime() - RECENTLY_UPDATED_MILLIS))) {
            //if a listener was passed in, call their onPostExecute method
            if (callback != null) {
                // With data fetched at t=0 s, calls up to t=15 s are answered immediately from the
                // cache. A call at t=16 s starts a new request.
                callback.onPostExecute(nowPlaying.getNowPlayingEntity());
            }
        } else {
            //if there is already a task in progress, simply attach to it
            if (fetchTask == null) {
                // Only one request runs at a time. fetchTask is cleared on success, failure and
                // cancellation, so the next stale fetch can start a new one.
                fetchTask = new FetchNowPlayingTask();
                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Listeners attached here are notified when the in-flight task completes, whether this
            // call or an earlier one started it.
            if (callback != null) {
                //attach a listener to the task so we will be notified on
                //when it completes
                fetchTask.addTaskCallBackListener(callback);
            }
        }
    }

    /**
     * Once this method is called, the background task will no longer call the
     * onPostExecute method for the specified listener.  It is still possible
     * that onPostExecute will be called for other listeners if this is the
     * first listener to cancel
     *
     * @param callback callback listener to remove the even listener from
     */
    public synchronized void cancel(TaskCallBackListener<NowPlayingEntity> callback) {
        //make sure we are waiting on a response from the server
        if (fetchTask != null) {
            //signal to the current task that we no longer need an update
            fetchTask.removeTaskCallBackListener(callback);
        }
    }

    /**
     * Attempts to find a program by the given name from the NowPlayingEntity
     * object based on a string comparison.  The match with the highest score is chosen
     *
     * @param nowPlayingEntity now playing entity to search
     * @param search           name to search against
     * @return a reasonable best guess match or null if none was found
     */
    public static NowPlayingProgramEntity findBestMatch(NowPlayingEntity nowPlayingEntity, String search) {
        // FuzzySearch.ratio scores 0 to 100. Starting at 0 means a name needs some similarity to
        // be picked, ties keep the earlier program, and an empty list returns null.
        int highest = 0;

        NowPlayingProgramEntity highestProgram = null;

        //find a program that most closely fits the request
        for (NowPlayingProgramEntity program : nowPlayingEntity.getPrograms()) {
            final int ratio = FuzzySearch.ratio(search, program.getName());

            if (ratio > highest) {
                highestProgram = program;
                highest = ratio;
            }
        }

        return highestProgram;
    }

    protected class FetchNowPlayingTask extends WebServiceTask<Void, NowPlayingEntity> {
        @Override
        protected NowPlayingEntity callWebservice(Void param) throws WebServiceException {
            return NowPlayingService.this.call();
        }

        /**
         * A null result keeps the previous nowPlaying and lastUpdated, so the next fetch tries the
         * server again.
         */
        @Override
        protected void onSuccess(NowPlayingEntity result) {
            //clear the current task
            fetchTask = null;

            //make sure we have a result
            if (result != null) {
                //create the new now playing object
                nowPlaying = new NowPlaying(result);
                //update when this was last updated
                lastUpdated = new Date();
            }
        }

        /**
         * A failure leaves the old data and timestamp as they were.
         */
        @Override
        protected void onFail(WebServiceException e) {
            //clear the current task
            fetchTask = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            //clear the current task
            fetchTask = null;
        }
    }
}
