/*
 * Mutable bean with a getter and setter for each of artist, album, track and artwork; nothing is
 * checked, so null is stored and returned as set.
 */
package com.torrator.android.audio.model;

import android.graphics.Bitmap;

/**
 * What the media session and notification show for the audio playing; any field may be null.
 */
public class AudioMetadata {

    private String artist;
    private String album;
    private String track;
    /**
     * The setter stores the bitmap reference itself, so this object and the caller share the same
     * bitmap.
     */
    private Bitmap art;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public Bitmap getArt() {
        return art;
    }

    public void setArt(Bitmap art) {
        this.art = art;
    }
}
