/*
 * Adds back and forward buttons on top of the parent player controls and routes their clicks to
 * two abstract hooks that each subclass implements. The layout passed to the constructor must
 * contain views with the ids backwardButton and forwardButton, because onCreateView looks them up
 * and sets listeners on them without null checks.
 */
package com.evdavo.android.core.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.evdavo.android.core.R;

public abstract class PlayerControlsFragment extends SimplePlayerControlsFragment {
    /***********************************************
     * Fields
     ***********************************************/
    protected ImageButton backwardButton;
    protected ImageButton forwardButton;

    /***********************************************
     * Lifecycle
     ***********************************************/
    public PlayerControlsFragment(int layoutResId) {
        // The subclass layout id is handed straight to the parent constructor.
        super(layoutResId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        backwardButton = view.findViewById(R.id.backwardButton);
        forwardButton = view.findViewById(R.id.forwardButton);

        // Each click calls the subclass hook; neither button talks to the audio service directly.
        backwardButton.setOnClickListener(v -> onBackAudioButtonPressed());

        forwardButton.setOnClickListener(v -> onForwardAudioButtonPressed());

        return view;
    }

    /***********************************************
     * Methods
     ***********************************************/
    protected abstract void onBackAudioButtonPressed();

    protected abstract void onForwardAudioButtonPressed();
}
