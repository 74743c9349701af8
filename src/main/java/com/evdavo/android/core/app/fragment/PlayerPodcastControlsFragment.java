/*
 * Podcast player controls that show the service's ExoPlayer in a PlayerView and add rewind and
 * skip buttons. The button clicks run the binder's seekBehind30 and seekAhead30 actions through
 * audioServiceConnection.run. The inherited back and forward buttons are hidden and their hooks do
 * nothing. The player is attached to the view each time the audio service binds and is detached in
 * onDestroy.
 */
package com.evdavo.android.core.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evdavo.android.core.R;
import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;

public class PlayerPodcastControlsFragment extends PlayerControlsFragment {
    /***********************************************
     * Fields
     ***********************************************/
    private PlayerView playerView;
    private ImageButton skipAheadButton;
    private ImageButton rewindButton;

    /***********************************************
     * Lifecycle
     ***********************************************/

    public PlayerPodcastControlsFragment() {
        super(R.layout.fragment_player_podcast_controls);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        rewindButton = view.findViewById(R.id.rewindButton);
        skipAheadButton = view.findViewById(R.id.skipAheadButton);
        playerView = view.findViewById(R.id.audio_view);

        //keep the player view controls always visible
        playerView.setControllerHideOnTouch(false);
        // With a timeout of zero or less, PlayerView never hides the controller on its own;
        // together with disabling hide-on-touch, the controls stay on screen.
        playerView.setControllerShowTimeoutMs(-1);
        playerView.showController();

        // The method reference fits the connection's run callback, which receives the binder as
        // its first argument.
        rewindButton.setOnClickListener(v -> audioServiceConnection.run(AbstractTSLAudioServiceBinder::seekBehind30));

        skipAheadButton.setOnClickListener(v -> audioServiceConnection.run(AbstractTSLAudioServiceBinder::seekAhead30));

        //hide the backward and forward buttons
        backwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onDestroy() {
        // After the parent teardown the player is detached so the view no longer holds the
        // service's ExoPlayer.
        super.onDestroy();

        //remove the player from the player view
        playerView.setPlayer(null);
    }

    /***********************************************
     * Methods
     ***********************************************/

    @Override
    protected void onBackAudioButtonPressed() {
    }

    /**
     * Both hooks are empty because the back and forward buttons are made invisible in
     * onCreateView.
     */
    @Override
    protected void onForwardAudioButtonPressed() {
    }

    /***********************************************
     * Events
     ***********************************************/
    @Override
    public void onAudioServiceBound(AbstractTSLAudioServiceBinder binder) {
        super.onAudioServiceBound(binder);

        // super registers this fragment as a listener first, then the view is attached to the
        // handler's ExoPlayer; this repeats on every bind.
        playerView.setPlayer(binder.getAudioHandler().getExoPlayer());
    }
}
