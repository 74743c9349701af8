/*
 * Player controls that keep exactly one of three views visible: a play button, a pause button or a
 * loading indicator. The swap is driven by the audio service callbacks. After inflation, play is
 * shown disabled. Once the service binds, the audio handler's state picks the starting control.
 * From then on, the play, pause, loading, stop and failure events switch the display. Presses go
 * back through audioServiceConnection, so the controls never hold playback state themselves.
 */
package com.evdavo.android.core.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.evdavo.android.core.R;
import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;
import com.evdavo.android.core.service.audio.TSLAudioSource;
import com.evdavo.android.core.util.AudioLauncherUtil;

public abstract class SimplePlayerControlsFragment extends BaseAudioFragment {
    /**
     * The play button is drawn at this opacity while disabled, so it looks faded; an enabled
     * button uses full opacity.
     */
    public static final float BUTTON_INACTIVE_ALPHA = .3f;
    public static final float BUTTON_ACTIVE_ALPHA = 1f;
    /**
     * Subclasses supply this layout. It must contain the ids buttonLoading, playButton and
     * pauseButton, or the listener setup in onCreateView throws a NullPointerException.
     */
    private final int layoutResource;
    protected ProgressBar loadingButton;
    protected ImageButton playButton;
    protected ImageButton pauseButton;

    public SimplePlayerControlsFragment(int layoutResource){
        this.layoutResource = layoutResource;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);

        loadingButton = view.findViewById(R.id.buttonLoading);
        playButton = view.findViewById(R.id.playButton);
        pauseButton = view.findViewById(R.id.pauseButton);

        playButton.setOnClickListener(v -> onPlayPressed());
        pauseButton.setOnClickListener(v -> onPausePressed());

        displayPlayButton(false); //we don't have the audio source yet so we must start it out as disabled
        return view;
    }

    /**
     * Hides the other two controls. The flag sets both clickability and opacity: false gives alpha
     * .3 and ignores taps, true gives alpha 1.
     */
    public void displayPlayButton(boolean enable) {
        loadingButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        playButton.setEnabled(enable);
        playButton.setAlpha(enable ? BUTTON_ACTIVE_ALPHA : BUTTON_INACTIVE_ALPHA);
        playButton.setVisibility(View.VISIBLE);
    }

    public void displayPauseButton() {
        loadingButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    public void displayLoadingButton() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        loadingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Playing is checked before loading, so a handler that reports both shows pause. If it reports
     * neither, play is enabled.
     */
    @Override
    public void onAudioServiceBound(AbstractTSLAudioServiceBinder audioService) {
        super.onAudioServiceBound(audioService);

        if (audioService.getAudioHandler().isPlaying()) {
            displayPauseButton();
        } else if (audioService.getAudioHandler().isLoading()) {
            displayLoadingButton();
        } else {
            displayPlayButton(true);
        }
    }

    /**
     * The audio source comes from the connection's callback and is played through
     * AudioLauncherUtil with this fragment's context.
     */
    protected void onPlayPressed() {
        audioServiceConnection.run((binder, audioSource) -> AudioLauncherUtil.playAudioSource(audioSource, getContext()));
    }

    protected void onPausePressed() {
        audioServiceConnection.run(AbstractTSLAudioServiceBinder::pauseAudio);
    }

    @Override
    public void onPlayAudio(TSLAudioSource audioSource) {
        displayPauseButton();
    }

    /**
     * Pause, stop and failure all return to an enabled play button, so the user can start again or
     * retry.
     */
    @Override
    public void onPauseAudio(@Nullable TSLAudioSource audioSource) {
        displayPlayButton(true);
    }

    @Override
    public void onStopAudio(@Nullable TSLAudioSource audioSource) {
        displayPlayButton(true);
    }

    @Override
    public void onLoadingAudio(@Nullable TSLAudioSource audioSource) {
        displayLoadingButton();
    }

    @Override
    public void onAudioFailed(@Nullable TSLAudioSource audioSource) {
        displayPlayButton(true);
    }
}
