/*
 * Lists a program's shows in the layout passed to the parent class, using ShowListAdapter to build
 * rows from the fetched ShowEntity records. The fetch task renders each successful response into
 * the inherited listView. Picking a show plays it inside a Program built from the inherited
 * programEntity and items, and then closes the hosting activity. A failed fetch leaves the list
 * unchanged and shows no message.
 */
package com.evdavo.android.core.app.fragment;

import android.app.Activity;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.task.ws.RetrieveShowListTask;
import com.evdavo.android.core.task.ws.WebServiceTask;
import com.evdavo.android.core.ui.FilterableAdapter;
import com.evdavo.android.core.ui.ShowListAdapter;
import com.evdavo.android.core.util.AudioLauncherUtil;

import java.util.List;

public class ShowListFragment extends AudioSelectionListFragment<ShowEntity> {

    public ShowListFragment() {
        super(R.layout.fragment_show_list_layout);
    }

    @Override
    protected FilterableAdapter<ShowEntity> createAdapter(List<ShowEntity> records) {
        return new ShowListAdapter(getContext(), records);
    }

    @Override
    protected void onItemSelected(ShowEntity entity) {
        // Playback starts only if a context is available. The activity is finished after that, and
        // only if one is attached, so the screen closes once playback has been handed off.
        runWithContext(context -> AudioLauncherUtil.playShow(new Program(programEntity, items), new Show(entity), context, true));
        runWithActivity(Activity::finish);
    }

    @Override
    protected WebServiceTask<Integer, ShowEntity[]> createFetchTask() {
        return new RetrieveShowListTask() {
            @Override
            protected void onSuccess(ShowEntity[] responses) {
                renderList(responses, listView);
            }

            // A failure is ignored, so whatever the list already shows stays on screen.
            @Override
            protected void onFail(WebServiceException e) {
            }
        };
    }
}
