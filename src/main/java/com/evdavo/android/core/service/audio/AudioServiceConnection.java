package com.evdavo.android.core.service.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * This class is responsible for the connection management with the
 * audio service
 */
public class AudioServiceConnection implements ServiceConnection {

    public static interface RunIfBound {
        /**
         * Runs the implementing method when the audio service has been bound
         */
        public void run(AbstractTSLAudioServiceBinder audioServiceBinder);
    }

    public static interface RunIfBoundWithAudioSource {

        public void run(AbstractTSLAudioServiceBinder audioServiceBinder,
                        TSLAudioSource currentStreamingAudioSource);
    }

    public static interface AudioServiceConnectionListener {
        public void onAudioServiceBound(AbstractTSLAudioServiceBinder audioBinder);
    }

    private final AudioServiceConnectionListener listener;
    private AbstractTSLAudioServiceBinder audioServiceBinder;

    /**
     * Constructs a new {@link AudioServiceConnection}
     */
    public AudioServiceConnection(final AudioServiceConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Binders of any other type are logged and ignored, so the connection stays unbound and
        // the listener is not called.
        if (service instanceof AbstractTSLAudioServiceBinder) {
            Log.d(getClass().getSimpleName(), "AudioServiceConnection.onServiceConnected()");
            audioServiceBinder = (AbstractTSLAudioServiceBinder) service;
            // The binder is stored before the listener runs, so isBound() is already true inside
            // onAudioServiceBound.
            listener.onAudioServiceBound(audioServiceBinder);
        } else {
            Log.e(getClass().getSimpleName(), "Unexpected IBinder class was found.");
        }

    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // After the service drops, isBound() turns false and later run() calls return false
        // without running anything.
        audioServiceBinder = null;
    }

    /**
     * Runs the {@link RunIfBound} implementation if and only if the
     * AudioService is bound and ready to be used
     *
     * @param runIfBound the function to run
     */
    public boolean run(final RunIfBound runIfBound) {
        // Returns false without calling runIfBound when unbound, so callers can tell a skipped
        // action from one that ran.
        if (!isBound()) {
            return false;
        }
        runIfBound.run(getAudioServiceBinder());
        return true;

    }

    /**
     * Runs the {@link RunIfBoundWithAudioSource} implementation if and only if
     * the AudioService is bound and a currently playing stream is available
     * to be used
     *
     * @param runIfBound the function to run
     */
    public boolean run(final RunIfBoundWithAudioSource runIfBound) {
        if (!isBound()) {
            return false;
        }

        final TSLAudioSource currentStreamingAudioSource = getAudioServiceBinder()
                .getCurrentStreamingAudioSource();

        // Bound with nothing playing also counts as not run, so the callback never receives a null
        // source.
        if (currentStreamingAudioSource == null) {
            return false;
        }

        runIfBound.run(getAudioServiceBinder(), currentStreamingAudioSource);
        return true;
    }

    /**
     * @return true if and only if the AudioServiceConnection is bound to the
     * service
     */
    public boolean isBound() {
        return audioServiceBinder != null;
    }

    /**
     * @return the AudioServiceBinder, which will be null if the AudioService
     * is not bound
     */
    public AbstractTSLAudioServiceBinder getAudioServiceBinder() {
        return audioServiceBinder;
    }

    /**
     * Releases the reference to the {@link AbstractTSLAudioServiceBinder}
     */
    public void releaseBinder() {
        // Only drops the local reference and does not unbind from the service; isBound() reports
        // false afterwards.
        audioServiceBinder = null;
    }
}
