/*
 * Checked error a parser raises when input yields no usable stream; constructors pass the message
 * and cause to Exception.
 */
package com.torrator.android.audio.playlist;

public class PlaylistReadException extends Exception {

    public PlaylistReadException(String message) {
        super(message);
    }

    public PlaylistReadException(String message, Throwable cause) {
        super(message, cause);
    }

    public PlaylistReadException(Throwable cause) {
        super(cause);
    }
}
