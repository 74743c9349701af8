package com.evdavo.android.core.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;
import com.evdavo.android.core.service.audio.AudioServiceConnection;
import com.evdavo.android.core.service.audio.TSLAudioService;
import com.evdavo.android.core.service.audio.TSLAudioServiceListener;
import com.evdavo.android.core.service.audio.TSLAudioSource;

/**
 * Holds a binding to TSLAudioService only while in the foreground. The listener callbacks are
 * empty, so subclasses override just the ones they need.
 */
public abstract class BaseAudioActivity extends BillingActivity
        implements TSLAudioServiceListener, AudioServiceConnection.AudioServiceConnectionListener {

    protected final AudioServiceConnection audioServiceConnection = new AudioServiceConnection(this);

    /**
     * Binding on resume and unbinding on pause pairs each bind with one unbind across repeated
     * resume/pause cycles.
     */
    @Override
    public void onResume() {
        super.onResume();

        // bind to the audio service
        final Intent audioServiceIntent = new Intent(this, TSLAudioService.class);
        bindAudioService(audioServiceIntent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unbind from the audio service
        unbindAudioService();
    }

    /**
     * Binds to the {@link TSLAudioService}.
     *
     * @param audioServiceIntent {@link Intent} for the {@link TSLAudioService}
     * @return indication of success
     */
    protected boolean bindAudioService(Intent audioServiceIntent) {
        // bind to the audio service if we haven't already
        if (!audioServiceConnection.isBound()) {
            // When already bound, this returns true without binding again, so a second resume does
            // not create a second binding.
            return bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    /**
     * Unbind from {@link TSLAudioService}.
     */
    protected void unbindAudioService() {
        // The isBound check keeps unbindService from being called on an unbound connection, which
        // throws IllegalArgumentException.
        if (audioServiceConnection.isBound()) {
            // unbind from the audio service
            unbindService(audioServiceConnection);

            // remove ourselves as a listener
            final AbstractTSLAudioServiceBinder binder = audioServiceConnection.getAudioServiceBinder();
            // The binder is read before releaseBinder() drops it. Removing the listener stops
            // events reaching a paused activity.
            binder.removeListener(this);

            // release the bound audio service
            audioServiceConnection.releaseBinder();
        }
    }

    @Override
    public void onAudioServiceBound(AbstractTSLAudioServiceBinder binder) {
        // Registers for playback events once the binder arrives. unbindAudioService removes this
        // listener again.
        binder.addListener(this);
    }

    @Override
    public void onLoadingAudio(@Nullable TSLAudioSource tslAudioSource) {

    }

    @Override
    public void onPlayAudio(TSLAudioSource tslAudioSource) {

    }

    @Override
    public void onPauseAudio(@Nullable TSLAudioSource tslAudioSource) {

    }

    @Override
    public void onStopAudio(@Nullable TSLAudioSource tslAudioSource) {

    }

    @Override
    public void onAudioFailed(@Nullable TSLAudioSource tslAudioSource) {

    }

    @Override
    public void onScannerStarted() {

    }

    @Override
    public void onScannerStopped() {

    }
}
