/*
 * Checked signal that a path's extension names no known playlist type.
 */
package com.torrator.android.audio.playlist;

public class InvalidPlaylistException extends Exception {
}
