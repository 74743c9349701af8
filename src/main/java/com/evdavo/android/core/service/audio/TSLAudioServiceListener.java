package com.evdavo.android.core.service.audio;

import com.torrator.android.audio.service.StreamingAudioHandlerServiceListener;

/**
 * Scanner callbacks are delivered through weak references; listeners that have been garbage
 * collected are skipped.
 */
public interface TSLAudioServiceListener extends StreamingAudioHandlerServiceListener<TSLAudioSource> {

    /**
     * Called when the scanner is started
     */
    void onScannerStarted();

    /**
     * called when the scanner stops
     */
    void onScannerStopped();
}
