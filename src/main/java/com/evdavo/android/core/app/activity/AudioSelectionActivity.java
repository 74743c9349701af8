/*
 * Lists one program's audio in up to two tabs: a live-shows tab backed by ShowListFragment and a
 * podcasts tab backed by PodcastListFragment, both built from the ProgramEntity passed in the
 * intent. The toolbar's search view filters every list at once. Each fragment registers its
 * adapter through onAdapterCreated, and applyFilter pushes every query change to all adapters
 * still alive. The back arrow finishes the activity, first opening NowPlayingActivity when this
 * activity is the root of its task.
 */
package com.evdavo.android.core.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTabHost;

import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.fragment.PodcastListFragment;
import com.evdavo.android.core.app.fragment.ShowListFragment;
import com.evdavo.android.core.app.fragment.np.Filterable;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.ui.FilterableAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectionActivity extends ExitAwareActivity implements Filterable {

    private MenuItem searchMenuItem;

    private FragmentTabHost tabHost;

    /**
     * Held weakly so adapters of destroyed fragments can be collected; their emptied references
     * stay in the list and applyFilter skips them.
     */
    private final List<WeakReference<FilterableAdapter<?>>> filterableAdapterReferences =
            new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_selection);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        final AudioSelectionActivity activity = this;

        toolbar.setNavigationOnClickListener(v -> {
            // When nothing sits below this activity in its task, finishing alone would leave the
            // app, so NowPlayingActivity is started first, with CLEAR_TOP clearing any activities
            // above an existing instance of it.
            if (activity.isTaskRoot()) {
                final Intent nowPlayingActvity = new Intent(
                        activity.getApplicationContext(),
                        NowPlayingActivity.class);
                nowPlayingActvity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(nowPlayingActvity);
            }
            activity.finish();
        });

        // The intent must carry a ProgramEntity extra; the title and both tabs rely on it.
        final ProgramEntity entity = (ProgramEntity)
                getIntent().getSerializableExtra(Extra.PROGRAM_ENTITY);

        // Both tabs default to shown; with both extras false no tab is added.
        final boolean displayLiveShows = getIntent().getBooleanExtra(Extra.DISPLAY_LIVE_SHOWS, true);
        final boolean displayPodcasts = getIntent().getBooleanExtra(Extra.DISPLAY_PODCASTS, true);

        getSupportActionBar().setTitle(entity.getName());

        // init fragment entity object
        final Bundle bundle = new Bundle();
        // One bundle is shared by both tab fragments, so each receives the same program entity.
        bundle.putSerializable(Extra.PROGRAM_ENTITY, entity);

        this.tabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; tab content goes into the realtabcontent
        // container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // add the LIVE show tab if the show has LIVE shows
        if (displayLiveShows) {
            final String liveShowsTab = getResources().getString(R.string.tab_live_shows);

            final TabHost.TabSpec spec1 = tabHost.newTabSpec(liveShowsTab);
            spec1.setIndicator(
                    liveShowsTab,
                    getResources().getDrawable(R.drawable.ic_podcast_white_36dp));
            tabHost.addTab(spec1, ShowListFragment.class, bundle);
        }

        // add the podcasts tab if the show has podcasts
        if (displayPodcasts) {
            final String podcastsTab = getResources().getString(R.string.tab_podcasts);

            final TabHost.TabSpec spec2 = tabHost.newTabSpec(podcastsTab);
            spec2.setIndicator(
                    podcastsTab,
                    getResources().getDrawable(R.drawable.ic_podcast_white_36dp));
            tabHost.addTab(spec2, PodcastListFragment.class, bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_listing_menu, menu);

        this.searchMenuItem = menu.findItem(R.id.search);

        final SearchView searchView = (SearchView) searchMenuItem.getActionView();

        final AudioSelectionActivity activity = this;
        // Closing the search passes null, which clears the filter on every adapter.
        searchView.setOnCloseListener(() -> {
            activity.applyFilter(null);
            return true;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since the
                // list is already filtered on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                activity.applyFilter(newText);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void applyFilter(String filterText) {
        for (final WeakReference<FilterableAdapter<?>> weakReference : filterableAdapterReferences) {
            final FilterableAdapter<?> adapter = weakReference.get();
            if (adapter != null) {
                adapter.filter(filterText);
            }
        }
    }

    /**
     * Called by a fragment whenever a {@link FilterableAdapter} is created.
     *
     * @param filterableAdapter  {@link FilterableAdapter} instance
     */
    public void onAdapterCreated(FilterableAdapter<?> filterableAdapter) {
        this.filterableAdapterReferences.add(new WeakReference<>(filterableAdapter));
    }
}
