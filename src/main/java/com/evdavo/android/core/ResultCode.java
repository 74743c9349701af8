package com.evdavo.android.core;

/**
 * A collection of EvdaVo Intent Result Code names.
 */
public class ResultCode {
    
    /**
     * This class only holds constants and is never instantiated.
     */
    private ResultCode() { }
    
    public static final int PROGRAM_CHANGED = 100; // Status indicating that the program within the application has changed.
    
}
