/*
 * Shows the now playing programs in a grid inside a swipe-to-refresh layout, fetching them through
 * NowPlayingProgramService with the base class's callback, which calls renderNowPlaying when a
 * result arrives and onFailed when it is null. onCreateView must run before refreshTheList,
 * because refreshing touches the refresh layout it looks up. The base onStart either re-renders a
 * cached entity or refreshes. Rendering sorts by favorite IDs and then shows either the empty view
 * or a new adapter, and after a long click toggles a favorite, invalidateView makes the adapter
 * reload those IDs.
 */
package com.evdavo.android.core.app.fragment.np;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretia.android.commons.task.TaskCallBackListener;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.NowPlaying;
import com.evdavo.android.core.model.NowPlayingProgram;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.service.nowplaying.NowPlayingProgramService;
import com.evdavo.android.core.ui.BaseProgramAdapter;
import com.evdavo.android.core.ui.NowPlayingProgramGridAdapter;
import com.evdavo.android.core.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This fragment renders the list of now playing in a grid style.
 */
public class NowPlayingGridFragment extends NowPlayingFragment {
    private SwipeRefreshLayout refreshNowPlaying;
    private GridView nowPlayingGridView;
    private View emptyView;

    /**
     * Stays null until the first render with programs; an empty render leaves the previous adapter
     * in place, so filtering and invalidateView keep working on the older data.
     */
    private NowPlayingProgramGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid_layout, container, false);
        refreshNowPlaying = view.findViewById(R.id.refreshNowPlaying);
        nowPlayingGridView = view.findViewById(R.id.nowPlayingGrid);
        emptyView = view.findViewById(R.id.empty);

        // configure our listeners
        refreshNowPlaying.setOnRefreshListener(this::refreshTheList);
        // The clicked item comes from the adapter and is cast to Program before the base class
        // handles it.
        nowPlayingGridView.setOnItemClickListener((adapterView, itemView, position, id) -> onProgramSelected((Program) adapterView.getItemAtPosition(position)));
        // The returned value decides whether the long click is consumed; the base handler returns
        // true, so no ordinary click follows it.
        nowPlayingGridView.setOnItemLongClickListener((adapterView, itemView, position, id) -> onProgramLongSelected((Program) adapterView.getItemAtPosition(position), itemView));

        return view;
    }

    @Override
    public void refreshTheList() {
        // tell the user we are about to start refreshing
        // but we must wait until the view gets created in
        // the onCreateView method to set this to true
        refreshNowPlaying.setRefreshing(true);

        // call the super to refresh the now playing list
        super.refreshTheList();
    }

    @Override
    public void onFailed() {
        // Only stops the refresh spinner; whatever the grid showed before stays on screen.
        refreshNowPlaying.setRefreshing(false);
    }

    @Override
    public Set<MenuItemType> getSupportedMenuItems() {
        // The grid view offers search and a switch to the list presentation.
        return new HashSet<>(Arrays.asList(MenuItemType.SEARCH, MenuItemType.SWITCH_TO_LIST));
    }

    @Override
    protected void fetch(TaskCallBackListener<NowPlayingEntity> taskCallBackListener) {
        NowPlayingProgramService.getInstance().fetch(taskCallBackListener);
    }

    @Override
    protected void cancel(TaskCallBackListener<NowPlayingEntity> taskCallBackListener) {
        NowPlayingProgramService.getInstance().cancel(taskCallBackListener);
    }

    @Override
    protected void renderNowPlaying(NowPlaying renderingNowPlaying) {
        Log.d(getClass().getSimpleName(), "Rendering NowPlaying list");

        // sort the programs coming in
        renderingNowPlaying.sort(getFavoriteProgramIDs());

        // create the adapter to display content using a gridview
        final List<NowPlayingProgram> nowPlayingPrograms = renderingNowPlaying.getPrograms();

        // With no programs the grid is hidden and the empty view shown instead.
        if (nowPlayingPrograms.isEmpty()) {
            // there are no programs to show
            emptyView.setVisibility(View.VISIBLE);
            nowPlayingGridView.setVisibility(View.GONE);
        } else {
            // A fresh adapter is built for every non-empty result, with the shared bitmap loader
            // from the base class.
            adapter = new NowPlayingProgramGridAdapter(getActivity(), nowPlayingPrograms, getBitmapLoader());
            nowPlayingGridView.setAdapter(adapter);

            emptyView.setVisibility(View.GONE);
            nowPlayingGridView.setVisibility(View.VISIBLE);
        }

        // now update the user interface to display our new content
        refreshNowPlaying.setRefreshing(false);
    }

    @Override
    protected void invalidateView() {
        if (adapter != null) {
            adapter.reloadFavoriteProgramIDs();
            adapter.notifyDataSetChanged();
        }

        // Redraws the grid even when no adapter has been set yet.
        nowPlayingGridView.invalidate();
    }

    @Override
    protected BaseProgramAdapter<NowPlayingProgram> getBaseProgramAdapter() {
        return adapter;
    }
}
