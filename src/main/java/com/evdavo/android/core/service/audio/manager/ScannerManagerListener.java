/*
 * Callbacks through which ScannerManager reports a scan starting or being cancelled, each program
 * it switches to with its first show, and failed switches.
 */
package com.evdavo.android.core.service.audio.manager;

import androidx.annotation.NonNull;

import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.Show;

public interface ScannerManagerListener {
    public void onScannerStarted();
    public void onScannerCanceled();
    public void changeProgram(@NonNull Program program, @NonNull Show show);
    public void onProgramChangeFailed(@NonNull Program program);
}
