/*
 * Binder handed to local clients by onInternalBind, giving them listener registration, resume,
 * stop and state queries on the wrapped service. Listener changes go straight to the service's
 * shared copy-on-write list.
 */
package com.torrator.android.audio.service;

import android.os.Binder;

import com.torrator.android.audio.AudioHandler;
import com.torrator.android.audio.AudioHandlerListener;

import java.lang.ref.WeakReference;

public class AudioHandlerServiceBinder<T extends StreamingAudioSource,
		L extends AudioHandlerServiceListener<T>,
		A extends AudioHandler<T, ? extends AudioHandlerListener>>
		extends Binder {

	private final AudioHandlerService<T, L, A> audioHandlerService;

	public AudioHandlerServiceBinder(AudioHandlerService<T, L, A> audioHandlerService) {
		this.audioHandlerService = audioHandlerService;
	}

	/**
	 * Only a weak reference is stored, so the caller must keep its own strong reference; adding
	 * the same listener twice stores two entries.
	 */
	public void addListener(L listener) {
		audioHandlerService.getListenerReferences().add(new WeakReference<>(listener));
	}

	/**
	 * The copy-on-write list iterates over a snapshot, so removing entries inside the loop does
	 * not disturb the iteration.
	 */
	public void removeListener(L listener) {
		// Remove references to this listener, along with references that have been cleared
		for (WeakReference<L> audioHandlerServiceListenerReference : audioHandlerService.getListenerReferences()) {
			final AudioHandlerServiceListener<T> currentListener = audioHandlerServiceListenerReference.get();

			if ((currentListener == null) || currentListener.equals(listener)) {
				audioHandlerService.getListenerReferences().remove(audioHandlerServiceListenerReference);
			}
		}
	}
	
	/**
	 * Returns true whenever a source exists, including one reloaded from the cache, and replays it
	 * through a foreground start intent.
	 */
	public boolean resume() {
		final T currentStreamingAudioSource = getCurrentStreamingAudioSource();
		if (currentStreamingAudioSource != null) {
			audioHandlerService.restartServiceAndPlayAudio(currentStreamingAudioSource);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the source that was current when stop was requested.
	 */
	public T stop() {
		audioHandlerService.stopAudio();
		return getCurrentStreamingAudioSource();
	}

	public AudioHandler<T, ? extends AudioHandlerListener> getAudioHandler() {
		return audioHandlerService.getAudioHandler();
	}

	public T getCurrentStreamingAudioSource() {
		return audioHandlerService.getCurrentStreamingAudioSource();
	}

}
