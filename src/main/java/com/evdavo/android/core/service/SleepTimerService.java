/*
 * Runs one process-wide sleep countdown and reports it to listeners held by weak reference, so
 * registering does not keep a listener alive. A java.util.Timer ticks once each second on its own
 * thread. The public methods and each tick lock the same instance, so they never interleave.
 * Pausing cancels the Timer but keeps the remaining seconds, which resumeTimer continues from.
 */
package com.evdavo.android.core.service;

import com.evdavo.android.core.util.EquatableWeakReference;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SleepTimerService {

	private static SleepTimerService instance;

	private final Set<WeakReference<SleepTimerListener>> sleepTimerListenerReferences = new HashSet<>();

	private Timer timer;
	private int secondsRemaining;

	private SleepTimerService() {
	}

	public synchronized boolean addSleepTimerListener(SleepTimerListener sleepTimerListener) {
		return sleepTimerListenerReferences.add(new EquatableWeakReference<>(sleepTimerListener));
	}

	public synchronized boolean removeSleepTimerListener(SleepTimerListener sleepTimerListener) {
		return sleepTimerListenerReferences.remove(new EquatableWeakReference<>(sleepTimerListener));
	}

	public synchronized void startTimer(int durationInMinutes) {
		endTimer();

		// Example: 15 minutes gives 900 seconds. The first tick, one second later, reports 899,
		// and the 900th tick reports 0 and ends the timer.
		secondsRemaining = durationInMinutes * 60;
		for (WeakReference<SleepTimerListener> ref : sleepTimerListenerReferences) {
			SleepTimerListener sleepTimerListener = ref.get();
			if (sleepTimerListener != null) {
				sleepTimerListener.onUpdate(secondsRemaining);
			}
		}

		timer = new Timer();
		timer.schedule(new SleepTimerTask(), 1000, 1000);
	}

	public synchronized void endTimer() {
		secondsRemaining = 0;

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		for (WeakReference<SleepTimerListener> ref : sleepTimerListenerReferences) {
			SleepTimerListener sleepTimerListener = ref.get();
			if (sleepTimerListener != null) {
				sleepTimerListener.onTimerStopped();
			}
		}
	}

	public synchronized void pauseTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		for (WeakReference<SleepTimerListener> ref : sleepTimerListenerReferences) {
			SleepTimerListener sleepTimerListener = ref.get();
			if (sleepTimerListener != null) {
				sleepTimerListener.onTimerPaused();
			}
		}
	}

	public synchronized void resumeTimer() {
		// Restarts only when paused with time left; otherwise listeners are still told of a
		// resume.
		if (timer == null && secondsRemaining > 0) {
			timer = new Timer();
			timer.schedule(new SleepTimerTask(), 1000, 1000);
		}

		for (WeakReference<SleepTimerListener> ref : sleepTimerListenerReferences) {
			SleepTimerListener sleepTimerListener = ref.get();
			if (sleepTimerListener != null) {
				sleepTimerListener.onTimerResumed();
			}
		}
	}

	public synchronized boolean isRunning() {
		return timer != null;
	}

	public synchronized int getSecondsRemaining() {
		return secondsRemaining;
	}

	public static synchronized SleepTimerService getInstance() {
		if (instance == null) {
			instance = new SleepTimerService();
		}
		return instance;
	}

	/**
	 * The owner field reads timer when the task is built, which is why each new Timer is assigned
	 * before its task is created.
	 */
	private class SleepTimerTask extends TimerTask {

		/** The timer this task was scheduled on; a task of a cancelled timer does nothing. */
		private final Timer owner = timer;

		@Override
		public void run() {
			synchronized (SleepTimerService.this) {
				// A tick that was already under way when its Timer was cancelled waits on the lock
				// and then does nothing here.
				if (owner == timer && secondsRemaining > 0) {
					secondsRemaining--;
					for (WeakReference<SleepTimerListener> ref : sleepTimerListenerReferences) {
						SleepTimerListener sleepTimerListener = ref.get();
						if (sleepTimerListener != null) {
							sleepTimerListener.onUpdate(secondsRemaining);
						}
					}
					if (secondsRemaining <= 0) {
						// Listeners get onTimerStopped before onTimeExpired. This nested call
						// works because Java locks are reentrant.
						endTimer();

						for (WeakReference<SleepTimerListener> ref : sleepTimerListenerReferences) {
							SleepTimerListener sleepTimerListener = ref.get();
							if (sleepTimerListener != null) {
								sleepTimerListener.onTimeExpired();
							}
						}
					}
				}
			}
		}
	}
}
