package com.evdavo.android.core.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;
import com.evdavo.android.core.service.audio.AudioServiceConnection;
import com.evdavo.android.core.service.audio.TSLAudioSource;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.service.nowplaying.NowPlayingProgramService;
import com.evdavo.android.core.util.AlertDialogUtil;
import com.evdavo.android.core.util.AudioLauncherUtil;
import com.evdavo.android.core.util.FirebaseUtil;
import com.evdavo.android.core.util.Log;

/**
 * Controls for live shows: previous and next program, scan, dialing the program's listen line, and
 * music-stream volume.
 */
public class PlayerShowControlsFragment extends PlayerControlsFragment {
    /***********************************************
     * Fields
     ***********************************************/
    private AudioManager audioManager;

    private ImageButton scanButton;
    private ImageButton phoneButton;
    protected SeekBar volumeControl;
    private ImageButton volumeMin, volumeMax;

    /**
     * Observer for notification of volume change
     */
    private final ContentObserver volumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Fires for any change under Settings.System, so the music volume is re-read each
            // time. This keeps the seek bar in step with hardware volume keys.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            volumeControl.setProgress(currentVolume);
        }
    };

    public PlayerShowControlsFragment() {
        super(R.layout.fragment_player_show_controls);
    }

    /***********************************************
     * Lifecycle
     ***********************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get the audio manager
        audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        //add a listener that will be notified when the volume has changed
        getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        scanButton = view.findViewById(R.id.scan);
        phoneButton = view.findViewById(R.id.phoneButton);
        volumeControl = view.findViewById(R.id.volumeControl);
        volumeMin = view.findViewById(R.id.volumeMin);
        volumeMax = view.findViewById(R.id.volumeMax);

        //pressed when the scan button is clicked
        scanButton.setOnClickListener(v -> audioServiceConnection.run((binder, audioSource) -> {
            //only initiate a scan if we aren't already scanning
            if (binder.isScanning()) {
                //stop scanning if we are
                binder.cancelScanner();
            } else {
                Program nextProgram = NowPlayingProgramService.getInstance().getNextProgram(audioSource.getProgram());

                //only attempt to scan with the callback if we have a program to scan to
                if (nextProgram != null) {
                    //kick off the scan
                    AudioLauncherUtil.startScanning(nextProgram, getActivity());
                }
            }
        }));

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioServiceConnection.run(new AudioServiceConnection.RunIfBoundWithAudioSource() {
                    @Override
                    public void run(AbstractTSLAudioServiceBinder binder, TSLAudioSource audioSource) {
                        String listenLine = audioSource.getProgram().getListenLine();

                        //attempt to dial out the program listen line if we have one
                        if (listenLine != null) {
                            //stop the audio service
                            audioServiceConnection.getAudioServiceBinder().stop();
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer prefilled with the number; the
                                // user places the call.
                                intent.setData(Uri.parse("tel:" + listenLine));
                                startActivity(intent);

                                //send listen line analytics
                                FirebaseUtil.eventListenLine(PlayerShowControlsFragment.this.getActivity(), audioSource.getProgram(), listenLine);
                            } catch (ActivityNotFoundException e) {
                                // No app handles ACTION_DIAL on this device: log the error and
                                // tell the user.
                                Log.e(getClass().getSimpleName(), e.getMessage(), e);
                                Toast.makeText(getActivity(), R.string.error_activity_unsupported_by_device, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });

        // These buttons only move the seek bar; its change listener applies the volume.
        volumeMax.setOnClickListener(v -> volumeControl.setProgress(volumeControl.getMax()));

        volumeMin.setOnClickListener(v -> volumeControl.setProgress(0));

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The bar range matches the stream's index range, so progress equals the volume index. For
        // example, a maximum of 15 gives progress 0 to 15.
        volumeControl.setMax(maxVolume);
        volumeControl.setProgress(currentVolume);

        volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0: no volume UI and no sound. This also fires for programmatic
                // setProgress, so observer updates write the same value back.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //enable the scan button if we are supposed to
        if (getResources().getBoolean(R.bool.cfg_enable_scan)) {
            updateScanButtonVisibility(true);
        } else {
            updateScanButtonVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //destroy the volume observer
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
    }

    /***********************************************
     * Events
     ***********************************************/
    @Override
    public void onAudioServiceBound(AbstractTSLAudioServiceBinder binder) {
        super.onAudioServiceBound(binder);

        //if we are currently scanning, display the scanner layout
        if (binder.isScanning()) {
            // Restores the pulsing scan button if the scanner was already running before binding.
            setScanForwardButton(true);
        }

        //enable the phone button if the current playing program has a listen line
        TSLAudioSource audioSource = binder.getCurrentStreamingAudioSource();
        // With no current source the button stays enabled. It is disabled only when the playing
        // program has no listen line.
        boolean hasListenLine = (audioSource == null || audioSource.getProgram().getListenLine() != null);
        updatePhoneButton(hasListenLine);
    }

    /***********************************************
     * Methods
     ***********************************************/
    public void updatePhoneButton(boolean enabled) {
        phoneButton.setEnabled(enabled);
        // A disabled button is dimmed to 30% opacity.
        phoneButton.setAlpha((enabled) ? BUTTON_ACTIVE_ALPHA : BUTTON_INACTIVE_ALPHA);
    }

    public void updateScanButtonVisibility(boolean visible) {
        scanButton.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Update the visibility and functionality of the forward button when certain scan events occur
     *
     * @param isScanning determines if we should show the scanner
     */
    public void setScanForwardButton(final boolean isScanning) {
        // Posted to the UI thread so any caller can use it.
        runOnUiThread(() -> {
            if (!isScanning) {
                scanButton.clearAnimation();
            } else {
                // Fades 0 to 1 over 1000 ms, then reverses, forever, giving a full pulse every 2
                // seconds.
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(1000);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Animation.INFINITE);

                scanButton.startAnimation(animation);
            }
        });
    }

    @Override
    protected void onBackAudioButtonPressed() {
        audioServiceConnection.run((binder, audioSource) -> {
            // Previous is relative to the current source's program. If there is none, nothing
            // happens.
            Program previousProgram = NowPlayingProgramService.getInstance().getPreviousProgram(audioSource.getProgram());

            //only attempt to play the previous audio source if we have a handle to it
            if (previousProgram != null) {
                //request that the first show in the list be set
                runWithActivity(activity -> previousProgram.fetchShowsWithDialog(() -> {
                    try {
                        //request the audio source for the program
                        AudioLauncherUtil.playShow(previousProgram, previousProgram.getFirstShow(), activity);
                    } catch (ShowsNotSetException e) {
                        AlertDialogUtil.showErrorDialog(activity, getString(R.string.error_could_not_play_audio));
                    }
                }, activity));
            }
        });
    }

    @Override
    protected void onForwardAudioButtonPressed() {
        audioServiceConnection.run((binder, audioSource) -> {
            // Mirrors onBackAudioButtonPressed with the next program.
            Program nextProgram = NowPlayingProgramService.getInstance().getNextProgram(audioSource.getProgram());

            //only attempt to play the next audio source if we have a handle to it
            if (nextProgram != null) {
                //request that the first show in the list be set
                runWithActivity(activity -> nextProgram.fetchShowsWithDialog(() -> {
                    try {
                        //request the audio source for the program
                        AudioLauncherUtil.playShow(nextProgram, nextProgram.getFirstShow(), activity);
                    } catch (ShowsNotSetException e) {
                        //something went wrong when attempting to play the audio
                        AlertDialogUtil.showErrorDialog(activity, getString(R.string.error_could_not_play_audio));
                    }
                }, activity));
            }
        });
    }

    //region override TSLAudioServiceListener
    @Override
    public void onStopAudio(@Nullable TSLAudioSource audioSource) {
        super.onStopAudio(audioSource);

        // Stop, failure and scanner stop all end the scan pulse.
        setScanForwardButton(false);
    }

    @Override
    public void onAudioFailed(@Nullable TSLAudioSource audioSource) {
        super.onAudioFailed(audioSource);

        setScanForwardButton(false);
    }

    @Override
    public void onScannerStarted() {
        super.onScannerStarted();

        setScanForwardButton(true);
    }

    @Override
    public void onScannerStopped() {
        super.onScannerStopped();

        setScanForwardButton(false);
    }
    //endregion
}
