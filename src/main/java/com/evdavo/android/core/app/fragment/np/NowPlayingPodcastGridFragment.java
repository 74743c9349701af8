/*
 * Reuses the grid fragment for podcasts: programs come from NowPlayingPodcastService, the title
 * reads as podcasts, only search is offered, and tapping a program opens a selection screen rather
 * than playing its first show. Long clicks still toggle favorites through the base class.
 */
package com.evdavo.android.core.app.fragment.np;

import android.content.Intent;

import com.alretia.android.commons.task.TaskCallBackListener;
import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.activity.AudioSelectionActivity;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.NowPlayingEntity;
import com.evdavo.android.core.service.nowplaying.NowPlayingPodcastService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NowPlayingPodcastGridFragment extends NowPlayingGridFragment {
    @Override
    protected void onProgramSelected(final Program program) {
        // Passes the program's entity with live shows turned off; FLAG_ACTIVITY_CLEAR_TOP brings
        // an existing AudioSelectionActivity in the task to the top and removes the activities
        // above it, instead of stacking another copy.
        final Intent intent = new Intent(getActivity(), AudioSelectionActivity.class);
        intent.putExtra(Extra.DISPLAY_LIVE_SHOWS, false);
        intent.putExtra(Extra.PROGRAM_ENTITY, program.getProgramEntity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);

    }

    @Override
    public Set<MenuItemType> getSupportedMenuItems() {
        return new HashSet<>(Collections.singletonList(MenuItemType.SEARCH));
    }

    @Override
    protected void fetch(TaskCallBackListener<NowPlayingEntity> taskCallBackListener) {
        NowPlayingPodcastService.getInstance().fetch(taskCallBackListener);
    }


    @Override
    protected void cancel(TaskCallBackListener<NowPlayingEntity> taskCallBackListener) {
        NowPlayingPodcastService.getInstance().cancel(taskCallBackListener);
    }

    @Override
    protected int getTitleResource() {
        return R.string.ttl_podcasts;
    }
}
