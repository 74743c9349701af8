package com.evdavo.android.core.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment whose helpers skip work, log and return false when the fragment is not attached.
 */
public class TSLFragment extends Fragment {
    /**
     * Runs code on the UI thread if this fragment is currently attached to an activity
     * @param runnable code to execute on the UI thread
     * @return false if there was no activity to run the code on
     */
    protected boolean runOnUiThread(Runnable runnable) {
        // True only means an activity was present. runOnUiThread may post the runnable, so it
        // might not have run yet.
        return runWithActivity(activity -> activity.runOnUiThread(runnable));
    }

    /**
     * The runnable is never handed a null context. It is simply not called when the fragment is
     * detached.
     */
    protected boolean runWithContext(ContextRunnable runnable) {
        Context context = getContext();
        if (context != null) {
            runnable.run(context);
        } else {
            Log.d(getClass().getSimpleName(), "runWithContext() - context is null");
            return false;
        }
        return true;
    }

    protected boolean runWithActivity(ActivityRunnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            runnable.run(activity);
        } else {
            Log.d(getClass().getSimpleName(), "runWithActivity() - activity is null");
            return false;
        }
        return true;
    }

    public interface ActivityRunnable {
        void run(@NonNull Activity activity);
    }

    public interface ContextRunnable {
        void run(@NonNull Context context);
    }
}
