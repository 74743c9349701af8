/*
 * Holds one requested URL and the ordered URLs to try for it: the URL itself, or for a playlist
 * the entries added later through addPlaylistContent. A cursor hands them out in order and returns
 * to the start once exhausted.
 */
package com.evdavo.android.core.audio;

import java.util.ArrayList;
import java.util.List;

public class PlayableAudioURL {
    private final String audioURL;
    private final List<String> playableURLs;
    /**
     * Index of the next URL to hand out; one less is the URL handed out last.
     */
    private int audioIndex;

    public PlayableAudioURL(final String audioURL) {
        this.audioURL = audioURL;
        this.playableURLs = new ArrayList<String>();

        if (!isPlaylist()) {
            playableURLs.add(audioURL);
        }
    }

    public String getAudioURL() {
        return audioURL;
    }

    public String getNextPlayableAudioURL() {
        if (hasNextPlayableAudioURL()) {
            return playableURLs.get(audioIndex++);
        }

        audioIndex = 0;
        return null;
    }

    /**
     * Example: with [a, b], after two calls to getNextPlayableAudioURL the index is 2 and b is
     * returned; after the cursor resets to 0, it falls back to b.
     */
    public String getCurrentPlayableAudioURL() {
        final int currentIndex = audioIndex -1;
        if(currentIndex < 0) {
            if(!playableURLs.isEmpty()) {
                //nothing taken since the last reset, fall back to the last URL
                return playableURLs.get(playableURLs.size() -1);
            }
        } else if(currentIndex >= playableURLs.size()) {
            //we have an out of bounds exception
            return null;
        } else {
            return playableURLs.get(currentIndex);
        }

        return null;
    }

    public boolean hasNextPlayableAudioURL() {
        return audioIndex < playableURLs.size();
    }

    public boolean isPlaylist() {
        // Matched anywhere in the string, so "x.m3u8" and "a.pls?b" both count as playlists.
        return audioURL.contains(".m3u") || audioURL.contains(".pls");
    }

    public void addPlaylistContent(final List<String> content) {
        playableURLs.addAll(content);
    }
}
