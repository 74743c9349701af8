/*
 * Base for fragments that fetch an array of items for one program and show them in a
 * pull-to-refresh list. onCreate reads the program from the arguments. onCreateView inflates the
 * subclass layout and wires the refresh gesture and item clicks, and onStart calls refreshTheList.
 * refreshTheList runs the subclass's fetch task on the thread pool with the program id, and its
 * completion callback stores the items and passes them to renderList. renderList builds the
 * subclass adapter, hands it to the hosting activity and toggles the empty view; subclasses supply
 * the task, the adapter and the click action.
 */
package com.evdavo.android.core.app.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.activity.AudioSelectionActivity;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.task.ws.WebServiceTask;
import com.evdavo.android.core.ui.FilterableAdapter;
import com.evdavo.android.core.util.Log;

import java.util.Arrays;
import java.util.List;

public abstract class AudioSelectionListFragment<T> extends TSLFragment {
    /***********************************************
     * Fields
     ***********************************************/
    protected SwipeRefreshLayout refreshList;
    protected ListView listView;

    protected View emptyView;

    protected ProgramEntity programEntity;
    protected T[] items;
    /**
     * Layout inflated in onCreateView; it must contain views with the ids refreshList, list and
     * empty, because they are used without null checks.
     */
    private final int layoutResId;

    /**
     * Non-null only while a fetch is in flight; refreshTheList uses it to ignore new refresh
     * requests until the running task completes.
     */
    private WebServiceTask<Integer, T[]> fetchItemsTask;
    /**
     * Host activity, set in onAttach; renderList gives it every adapter it creates.
     */
    private AudioSelectionActivity listener;

    /***********************************************
     * Lifecycle
     ***********************************************/

    public AudioSelectionListFragment(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set. If Extra.PROGRAM_ENTITY is missing, programEntity stays null
        // and refreshTheList shows the empty view instead of fetching.
        programEntity = (ProgramEntity) getArguments().getSerializable(Extra.PROGRAM_ENTITY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);

        refreshList = view.findViewById(R.id.refreshList);
        listView = view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty);

        // Swiping calls refreshTheList, which does nothing while a fetch is running, so repeated
        // swipes never start parallel tasks.
        refreshList.setOnRefreshListener(this::refreshTheList);

        // The item is read back from the adapter currently set on the list and cast to T without a
        // check.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onItemSelected((T) parent.getItemAtPosition(position)));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an AudioSelectionActivity fails here, with a message naming the
            // required type.
            listener = (AudioSelectionActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + AudioSelectionActivity.class.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshing on every onStart means returning to the fragment fetches the list again.
        refreshTheList();
    }

    /***********************************************
     * Methods
     ***********************************************/

    protected void renderList(T[] items, ListView listView) {
        // A null and an empty array are treated alike: the empty view is shown and any earlier
        // adapter stays on the list.
        if (items == null || items.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            FilterableAdapter<T> adapter = createAdapter(Arrays.asList(items));
            listView.setAdapter(adapter);
            listener.onAdapterCreated(adapter);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshTheList() {
        if (programEntity != null) {
            // Guard against overlapping fetches; a second call while a task exists leaves the
            // spinner and the list untouched.
            if (fetchItemsTask == null) {
                fetchItemsTask = createFetchTask();
                refreshList.setRefreshing(true);

                fetchItemsTask.addTaskCallBackListener(new TaskCallBackAdapter<T[]>() {
                    @Override
                    public void onPostExecute(T[] items) {
                        // Cleared first so that a refresh started from the rendering code or a
                        // later swipe can create a new task.
                        fetchItemsTask = null;
                        AudioSelectionListFragment.this.items = items;

                        renderList(items, listView);
                        refreshList.setRefreshing(false);
                    }
                });

                //assign the program id to this task
                fetchItemsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programEntity.getProgramID());
            }
        } else {
            // Without a program there is nothing to fetch, so the spinner is stopped and
            // renderList(null) shows the empty view.
            Log.e(getClass().getSimpleName(), "Cannot refresh podcast list. Argument \"extra_program_entity\" is null");
            refreshList.setRefreshing(false);
            renderList(null, listView);
        }
    }

    protected abstract WebServiceTask<Integer, T[]> createFetchTask();

    protected abstract FilterableAdapter<T> createAdapter(List<T> items);

    protected abstract void onItemSelected(T item);
}
