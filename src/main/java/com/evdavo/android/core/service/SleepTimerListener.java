/*
 * Receives sleep timer events; onUpdate is given the seconds still remaining.
 */
package com.evdavo.android.core.service;

public interface SleepTimerListener {

	void onUpdate(int timeRemainingSeconds);

	void onTimeExpired();

	void onTimerStopped();

	void onTimerPaused();

	void onTimerResumed();
}
