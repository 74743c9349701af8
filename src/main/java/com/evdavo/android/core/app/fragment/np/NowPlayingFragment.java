package com.evdavo.android.core.app.fragment.np;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alretia.android.commons.task.TaskCallBackListener;
import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.NowPlaying;
import com.evdavo.android.core.model.NowPlayingProgram;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.model.data.FavoriteProgramsData;
import com.evdavo.android.core.service.ImageCacheService;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.service.repository.ApplicationRepository;
import com.evdavo.android.core.ui.BaseProgramAdapter;
import com.evdavo.android.core.util.AlertDialogUtil;
import com.evdavo.android.core.util.AudioLauncherUtil;
import com.evdavo.android.core.util.Log;

import java.util.Set;

/**
 * This abstract class contains all of the logic pertaining to displaying the list of programs in one
 * of their views.
 */
public abstract class NowPlayingFragment extends BaseNPFragment implements Filterable {
    /**
     * Cached response; when it is set, onStart renders it instead of fetching again, so a
     * restarted fragment keeps its list without another request.
     */
    private NowPlayingEntity nowPlayingEntity;
    /**
     * A single listener instance, so the object passed to fetch is the same one passed to cancel
     * in onDestroy.
     */
    private final TaskCallbackHandler taskCallBackListener = new TaskCallbackHandler();
    private ApplicationRepository applicationRepository;
    private BitmapLoader bitmapLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationRepository = new ApplicationRepository(getActivity().getApplicationContext());

        bitmapLoader = new BitmapLoader();
    }

    @Override
    public void onStart() {
        super.onStart();

        // If we already have the now playing entity then simply render it
        // otherwise fetch it from the servers
        if (getNowPlayingEntity() != null) {
            // render the now playing list of programs
            renderNowPlaying(new NowPlaying(getNowPlayingEntity()));
        } else {
            // Subclasses touch their refresh layout in refreshTheList, so this needs onCreateView
            // to have run; onStart always comes after it in the fragment lifecycle.
            refreshTheList();
        }
    }

    @Override
    public void onDestroy() {
        // unregister the listener
        cancel(taskCallBackListener);

        bitmapLoader.destroy();

        super.onDestroy();
    }

    @Override
    public void applyFilter(String text) {
        // The adapter stays null until the first non-empty render, so filtering before then does
        // nothing.
        BaseProgramAdapter<NowPlayingProgram> adapter = getBaseProgramAdapter();
        if (adapter != null) {
            adapter.filter(text);
        }
    }

    /**
     * This method should only be externally called if
     * the user "pulls" to refresh
     */
    public void refreshTheList() {
        Log.d(getClass().getSimpleName(), "Fetching NowPlaying list");

        fetch(taskCallBackListener);
    }

    /**
     * If the favorites list contains the program then remove it. If not then add it
     *
     * @param program The program to toggle
     */
    private void toggleProgramFavorites(Program program) {
        // A null program leaves the stored favorites unchanged.
        if (program != null) {
            FavoriteProgramsData favoriteProgramsData = applicationRepository.getFavoritePrograms();

            // if we do not have anything then initialize it
            if (favoriteProgramsData == null) {
                favoriteProgramsData = new FavoriteProgramsData();
            }

            // Only favoriteProgramsData is saved, so the toggle reaches storage only if
            // getProgramIDs returns the set held by that object.
            Set<Integer> favoritePrograms = favoriteProgramsData.getProgramIDs();

            // For example, if ID 7 is in the set it is removed, and otherwise it is added, so
            // long-pressing the same program twice restores the original state.
            if (favoritePrograms.contains(program.getProgramID())) {
                // we need to remove it
                favoritePrograms.remove(program.getProgramID());
            } else {
                // we need to add it
                favoritePrograms.add(program.getProgramID());
            }

            applicationRepository.saveFavoritePrograms(favoriteProgramsData);
        }
    }

    protected abstract void fetch(TaskCallBackListener<NowPlayingEntity> taskCallBackListener);

    protected abstract void cancel(TaskCallBackListener<NowPlayingEntity> taskCallBackListener);

    protected abstract void renderNowPlaying(NowPlaying nowPlaying);

    protected abstract void invalidateView();

    protected abstract BaseProgramAdapter<NowPlayingProgram> getBaseProgramAdapter();

    protected abstract void onFailed();

    @Override
    protected int getTitleResource() {
        return R.string.ttl_nowplaying;
    }

    public NowPlayingEntity getNowPlayingEntity() {
        return nowPlayingEntity;
    }

    public void setNowPlayingEntity(NowPlayingEntity nowPlayingEntity) {
        this.nowPlayingEntity = nowPlayingEntity;
    }

    public BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    /**
     * Shows are fetched first because getFirstShow throws ShowsNotSetException until they are set;
     * in that case an error dialog is shown and nothing plays.
     */
    protected void onProgramSelected(final Program program) {
        runWithActivity(activity -> {
            final Context applicationContext = activity.getApplicationContext();

            program.fetchShowsWithDialog(
                    () -> {
                        try {
                            AudioLauncherUtil.playShowAndLaunchProgramActivity(program, program.getFirstShow(), activity);
                        } catch (ShowsNotSetException e) {
                            // could not launch the player
                            AlertDialogUtil.showErrorDialog(activity, applicationContext.getString(R.string.error_could_not_play_audio));
                        }
                    },
                    activity
            );
        });
    }

    /**
     * Returning true consumes the long click, so the item click does not also fire and start
     * playback.
     */
    protected boolean onProgramLongSelected(final Program program, /* unused */ final View view) {
        //on long click the user would like to toggle it to or from their favorites list
        toggleProgramFavorites(program);

        // invalidate the views to hide/show any favorites favorite related user interface
        invalidateView();

        // this long click has been consumed
        return true;
    }

    /**
     * Returns null rather than an empty set when nothing is stored, and callers pass that value
     * straight to NowPlaying.sort.
     */
    protected Set<Integer> getFavoriteProgramIDs() {
        // see if they have any favorites
        final FavoriteProgramsData favoritesData = applicationRepository.getFavoritePrograms();

        Set<Integer> favoriteProgramIDs = null;
        if (favoritesData != null) {
            // if we have favorites then get the ids
            favoriteProgramIDs = favoritesData.getProgramIDs();
        }

        return favoriteProgramIDs;
    }

    private class TaskCallbackHandler implements TaskCallBackListener<NowPlayingEntity> {
        @Override
        public void onPostExecute(NowPlayingEntity result) {
            // A null result counts as a failed fetch; subclasses use onFailed to stop the refresh
            // spinner.
            if (result != null) {
                // Save the result in the fragment
                setNowPlayingEntity(result);

                // display the now playing entity
                renderNowPlaying(new NowPlaying(getNowPlayingEntity()));

                Log.d(getClass().getSimpleName(), "Fetching pictures");

                // if we are successful lets start a service to get the now playing pictures
                final Intent intent = new Intent(getActivity().getApplicationContext(), ImageCacheService.class);
                // The entity travels as an intent extra, so NowPlayingEntity must be a type that
                // putExtra accepts.
                intent.putExtra(Extra.NOW_PLAYING_ENTITY, result);
                try {
                    // startService can throw IllegalStateException under Android's
                    // background-start limits; the list is already rendered by this point.
                    getActivity().startService(intent);
                } catch (IllegalStateException e) {
                    // the service only preloads the images, so a failure to start it is only logged
                    Log.w(getClass().getSimpleName(), e.getMessage(), e);
                }
            } else {
                onFailed();
            }
        }

        @Override
        public void onCancelled(NowPlayingEntity result) {
            // if for any reason this gets cancelled close the activity
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
