package com.evdavo.android.core.app.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;
import com.evdavo.android.core.service.audio.AudioServiceConnection;
import com.evdavo.android.core.service.audio.TSLAudioService;
import com.evdavo.android.core.service.audio.TSLAudioServiceListener;
import com.evdavo.android.core.service.audio.TSLAudioSource;

/**
 * This is a fragment that implements the basic functionality for any fragment
 * that needs to interact with the {@link TSLAudioService} audio service.
 */
public abstract class BaseAudioFragment extends TSLFragment implements TSLAudioServiceListener, AudioServiceConnection.AudioServiceConnectionListener {
    /***********************************************
     * Fields
     ***********************************************/
    protected final AudioServiceConnection audioServiceConnection;

    /***********************************************
     * Lifecycle
     ***********************************************/

    public BaseAudioFragment() {
        // One connection per fragment instance. It reports binding back to this fragment through
        // AudioServiceConnectionListener.
        audioServiceConnection = new AudioServiceConnection(this);
    }

    @Override
    public void onResume() {
        // Bound here and unbound in onPause, so service events reach this fragment only while it
        // is resumed.
        super.onResume();

        //bind to our service
        bindAudioService(new Intent(getActivity(), TSLAudioService.class));
    }

    @Override
    public void onPause() {
        super.onPause();

        //unbind the audio service
        unbindAudioService();
    }

    /***********************************************
     * Methods for Audio Service Connection
     ***********************************************/

    /**
     * Bind to the service
     */
    protected boolean bindAudioService(Intent intent) {
        //bind to the audio service if not already bound
        if (!audioServiceConnection.isBound()) {
            // BIND_AUTO_CREATE starts the service if needed. When already bound this returns true
            // without binding a second time.
            return getActivity().bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            return true;
        }
    }

    /**
     * Unbind from the service
     */
    protected void unbindAudioService() {
        //cleanup the connection if we are bound to the service
        if (audioServiceConnection.isBound()) {
            // The listener is removed through the binder before releaseBinder drops it. Reversing
            // these two steps would lose the binder needed for removal.
            getActivity().unbindService(audioServiceConnection);

            //remove the current connection listener
            audioServiceConnection.getAudioServiceBinder().removeListener(this);
            audioServiceConnection.releaseBinder();
        }
    }

    //region AudioServiceConnectionListener
    @Override
    public void onAudioServiceBound(AbstractTSLAudioServiceBinder binder) {
        //listen for player updates
        binder.addListener(this);
    }
    //endregion

    //region TSLAudioServiceListener
    @Override
    public void onLoadingAudio(@Nullable TSLAudioSource source) { }

    /**
     * This and the other listener callbacks are no-ops, so subclasses override only the events
     * they use.
     */
    @Override
    public void onPlayAudio(TSLAudioSource source) { }

    @Override
    public void onStopAudio(@Nullable TSLAudioSource source) { }

    @Override
    public void onAudioFailed(@Nullable TSLAudioSource source) { }

    @Override
    public void onScannerStarted() { }

    @Override
    public void onScannerStopped() { }
    //endregion
}
