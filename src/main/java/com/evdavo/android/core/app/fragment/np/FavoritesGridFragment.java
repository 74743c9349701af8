/*
 * Shows the user's favorite programs in a grid. Each onStart reads the saved favorite IDs from
 * ApplicationRepository and downloads those programs with a progress dialog. Pull-to-refresh does
 * the same without the dialog. A successful download becomes Program objects, which either fill
 * the grid through a ProgramGridAdapter sharing this fragment's BitmapLoader or trigger the empty
 * message. Tapping a program either plays its first show, when the program is playing now, or
 * opens AudioSelectionActivity for it.
 */
package com.evdavo.android.core.app.fragment.np;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretia.android.commons.task.progress.DialogProgressHandler;
import com.alretia.android.commons.ui.BitmapLoader;
import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.activity.AudioSelectionActivity;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.data.FavoriteProgramsData;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.service.repository.ApplicationRepository;
import com.evdavo.android.core.task.DownloadProgramsTask;
import com.evdavo.android.core.ui.ProgramGridAdapter;
import com.evdavo.android.core.util.AlertDialogUtil;
import com.evdavo.android.core.util.AudioLauncherUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FavoritesGridFragment extends BaseNPFragment {
    private SwipeRefreshLayout refreshLayout;
    private GridView gridView;
    private TextView emptyView;
    private ApplicationRepository applicationRepository;
    /**
     * Created in onCreate and destroyed in onDestroy, so it outlives view recreation and every new
     * adapter reuses it.
     */
    private BitmapLoader bitmapLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bitmapLoader = new BitmapLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_layout, container, false);

        // Must be set before onStart, because loadFavoriteProgramIDs reads it. The application
        // context keeps the repository from holding on to the activity.
        applicationRepository = new ApplicationRepository(getActivity().getApplicationContext());

        refreshLayout = rootView.findViewById(R.id.refreshNowPlaying);
        gridView = rootView.findViewById(R.id.nowPlayingGrid);
        emptyView = rootView.findViewById(R.id.empty);

        emptyView.setText(R.string.msg_no_favorites);

        // A swipe skips the dialog because SwipeRefreshLayout draws its own spinner. Both task
        // outcomes stop that spinner.
        refreshLayout.setOnRefreshListener(() -> downloadFavoritePrograms(false));

        //clicks on the grid open the selected program once the programs are loaded into it
        gridView.setOnItemClickListener((parent, itemView, position, id) -> onProgramSelected((Program) parent.getItemAtPosition(position)));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so favorites changed on another screen show up when the user
        // returns here.
        downloadFavoritePrograms(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bitmapLoader.destroy();
    }

    @Override
    protected int getTitleResource() {
        return R.string.ttl_favorites;
    }

    @Override
    public Set<MenuItemType> getSupportedMenuItems() {
        return Collections.emptySet();
    }

    protected void onProgramSelected(final Program program) {
        runWithActivity(activity -> {
            // For a program playing now, its shows are fetched behind a dialog and the first one
            // is played while the program's screen opens. If getFirstShow throws
            // ShowsNotSetException, an error dialog is shown instead.
            if (program.getEntity().isNowPlaying()) {
                program.fetchShowsWithDialog(() -> {
                        try {
                            AudioLauncherUtil.playShowAndLaunchProgramActivity(program, program.getFirstShow(),
                                    activity);

                        } catch (ShowsNotSetException e) {
                            AlertDialogUtil.showErrorDialog(activity, getString(R.string.error_could_not_play_audio));
                        }
                }, getContext());

            } else {
                // Otherwise the selection screen opens with live shows turned off. CLEAR_TOP
                // reuses an existing instance of that screen and clears any activities above it.
                Intent launchAudioSelectionActivity = new Intent(getActivity(), AudioSelectionActivity.class);
                launchAudioSelectionActivity.putExtra(Extra.DISPLAY_LIVE_SHOWS, false);
                launchAudioSelectionActivity.putExtra(Extra.PROGRAM_ENTITY, program.getProgramEntity());
                launchAudioSelectionActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(launchAudioSelectionActivity);
            }
        });
    }

    /**
     * With no saved data this returns an empty array, so the task still runs with no IDs. A saved
     * set of {4, 9}, for example, gives a two-element array in the set's iteration order.
     */
    private Integer[] loadFavoriteProgramIDs() {
        FavoriteProgramsData favoritePrograms = applicationRepository.getFavoritePrograms();
        if (favoritePrograms != null) {
            Set<Integer> programIDs = favoritePrograms.getProgramIDs();
            return programIDs.toArray(new Integer[programIDs.size()]);
        } else {
            return new Integer[0];
        }
    }

    private void downloadFavoritePrograms(boolean showProgressDialog) {
        DownloadProgramsTask task = new DownloadProgramsTaskHandler();
        if (showProgressDialog) {
            task.addProgressHandler(new DialogProgressHandler(getActivity()));
            task.setDefaultMessage(getResources().getString(R.string.msg_downloading_content));
        }

        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadFavoriteProgramIDs());
    }

    private class DownloadProgramsTaskHandler extends DownloadProgramsTask {
        @Override
        protected void onFail(WebServiceException e) {
            // Only the spinner stops; the grid keeps its previous content.
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected void onSuccess(ProgramEntity[] programEntities) {
            refreshLayout.setRefreshing(false);
            // A null response changes nothing else. An empty array leads to the no-favorites
            // message.
            if (programEntities != null) {
                List<Program> programs = new ArrayList<>();
                for (ProgramEntity programEntity : programEntities) {
                    programs.add(new Program(programEntity));
                }

                if (programs.isEmpty()) {
                    //indicate no favorites
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.msg_no_favorites);
                    gridView.setVisibility(View.GONE);
                } else {
                    // The adapter needs a context. If the fragment has detached by the time the
                    // response arrives, the grid is left as it was.
                    runWithContext(context -> {
                        ProgramGridAdapter adapter = new ProgramGridAdapter(context, programs, bitmapLoader);
                        gridView.setAdapter(adapter);
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    });
                }
            }
        }
    }
}
