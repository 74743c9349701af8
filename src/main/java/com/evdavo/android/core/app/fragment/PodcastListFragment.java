/*
 * Podcast list for one program: it fetches PodcastEntity arrays with RetrievePodcastListTask,
 * shows them with PodcastListAdapter, and on a tap starts the chosen podcast, opens the program
 * screen and closes the hosting activity.
 */
package com.evdavo.android.core.app.fragment;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Podcast;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.PodcastEntity;
import com.evdavo.android.core.task.ws.RetrievePodcastListTask;
import com.evdavo.android.core.task.ws.WebServiceTask;
import com.evdavo.android.core.ui.FilterableAdapter;
import com.evdavo.android.core.ui.PodcastListAdapter;
import com.evdavo.android.core.util.AudioLauncherUtil;

import java.util.List;

/**
 * Lists the podcasts of the program passed in Extra.PROGRAM_ENTITY.
 */
public class PodcastListFragment extends AudioSelectionListFragment<PodcastEntity> {

    public PodcastListFragment() {
        super(R.layout.fragment_podcast_list_layout);
    }

    @Override
    protected FilterableAdapter<PodcastEntity> createAdapter(List<PodcastEntity> items) {
        return new PodcastListAdapter(getContext(), items);
    }

    @Override
    protected void onItemSelected(PodcastEntity item) {
        // The selected entity and the program entity from the arguments are wrapped in model
        // objects before launching. The host activity is finished right after.
        AudioLauncherUtil.playPodcastAndLaunchProgramActivity(new Program(programEntity), new Podcast(item), getActivity());
        getActivity().finish();
    }

    @Override
    protected WebServiceTask<Integer, PodcastEntity[]> createFetchTask() {
        return new RetrievePodcastListTask() {
            @Override
            protected void onSuccess(PodcastEntity[] result) {
                // The task's own success hook renders the result here, and the base class's
                // post-execute callback then stores the items and renders them too.
                renderList(result, listView);
            }

            @Override
            protected void onFail(WebServiceException exception) {

            }
        };
    }
}
