/*
 * Compact now-playing bar that shows the current program's picture, name and title while audio is
 * loading or playing, and hides itself otherwise. The parent class handles the layout passed to
 * its constructor, and this class then looks up its own views. Audio service events delivered
 * through the base listener either feed handleAudioSource or hide the bar. Tapping the bar opens
 * ProgramActivity for the audio source passed by audioServiceConnection.run.
 */
package com.evdavo.android.core.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.activity.ProgramActivity;
import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;
import com.evdavo.android.core.service.audio.TSLAudioSource;
import com.torrator.android.audio.service.AudioHandlerService;

public class MiniPlayerFragment extends SimplePlayerControlsFragment {
    /***********************************************
     * Fields
     ***********************************************/
    private ViewGroup mainLayout;

    private ImageView programPictureView;
    private TextView programNameTextView;
    private TextView stationAndLocationNameView;

    public MiniPlayerFragment() {
        super(R.layout.fragment_mini_player);
    }

    /***********************************************
     * Lifecycle
     ***********************************************/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mainLayout = view.findViewById(R.id.mainLayout);
        programPictureView = view.findViewById(R.id.programPicture);
        programNameTextView = view.findViewById(R.id.programName);
        stationAndLocationNameView = view.findViewById(R.id.stationAndLocationName);

        //open the audio player screen if we press the layout
        mainLayout.setClickable(true);
        // The program entity and the audio source both come from the source passed by the
        // connection, so the screen that opens matches the audio currently handled by the service.
        mainLayout.setOnClickListener(v -> audioServiceConnection.run((binder, audioSource) -> {
            Intent intent = new Intent(getContext(), ProgramActivity.class);
            intent.putExtra(Extra.PROGRAM_ENTITY, audioSource.getProgram().getEntity());
            intent.putExtra(AudioHandlerService.EXTRA_AUDIO_SOURCE, audioSource);
            startActivity(intent);
        }));

        return view;
    }

    /***********************************************
     * Methods
     ***********************************************/

    protected void handleAudioSource(TSLAudioSource audioSource) {
        // A null source hides the bar. Otherwise the bar becomes visible only inside the picture
        // callback, so when getContext() is null the texts are updated but visibility is left
        // unchanged.
        if (audioSource != null) {
            Context context = getContext();
            if (context != null) {
                // The picture and the VISIBLE state are applied together in the callback, so the
                // bar never appears without its picture being set.
                audioSource.getProgram().fetchPicture(context, drawable -> {
                    programPictureView.setImageDrawable(drawable);
                    mainLayout.setVisibility(View.VISIBLE);
                });
            }

            programNameTextView.setText(audioSource.getProgram().getName());
            stationAndLocationNameView.setText(audioSource.getTitle());
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }

    /***********************************************
     * Events
     ***********************************************/

    @Override
    public void onAudioServiceBound(AbstractTSLAudioServiceBinder binder) {
        super.onAudioServiceBound(binder);

        //if the current service has live audio, or is loading, then load the view
        if (binder.getAudioHandler().isPlaying() || binder.getAudioHandler().isLoading()) {
            handleAudioSource(binder.getCurrentStreamingAudioSource());
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayAudio(TSLAudioSource audioSource) {
        super.onPlayAudio(audioSource);

        // Both playing and loading events show the same source details.
        handleAudioSource(audioSource);
    }

    @Override
    public void onLoadingAudio(@Nullable TSLAudioSource audioSource) {
        super.onLoadingAudio(audioSource);

        handleAudioSource(audioSource);
    }

    @Override
    public void onStopAudio(@Nullable TSLAudioSource audioSource) {
        super.onStopAudio(audioSource);

        // Stop and failure events both hide the bar, whatever source they carry.
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAudioFailed(@Nullable TSLAudioSource audioSource) {
        super.onAudioFailed(audioSource);

        mainLayout.setVisibility(View.GONE);
    }
}
