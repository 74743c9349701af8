/*
 * Decides from a path's extension whether it is a playlist and which parser handles it, and
 * downloads a playlist URL and parses it into stream URLs. getPlaylistType is the single extension
 * check that isPlaylist and getParser build on. parsePlaylist opens the connection before choosing
 * a parser, and it turns every failure into a logged warning and an empty list.
 */
package com.torrator.android.audio.playlist;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistUtil {
    private static final int TIMEOUT = 10_000;
    private static final Logger logger = LoggerFactory.getLogger(PlaylistUtil.class);

    public static boolean isPlaylist(String url) {
        try {
            getPlaylistType(url);
            return true;
        } catch (InvalidPlaylistException e) {
            return false;
        }
    }

    public static PlaylistParser getParser(String url) throws InvalidPlaylistException {
        switch (getPlaylistType(url)) {
            case PLS: return new PlsParser();
            case M3U: return new M3uParser();
            default: throw new InvalidPlaylistException();
        }
    }

    /**
     * The extension is the text after the last dot of the last path segment, so a URL ending in
     * "list.m3u?x=1" yields "m3u?x=1" and is rejected.
     */
    public static PlaylistType getPlaylistType(String path) throws InvalidPlaylistException {
        try {
            return PlaylistType.lookupByExtension(FilenameUtils.getExtension(path));
        } catch (IllegalArgumentException e) {
            throw new InvalidPlaylistException();
        }
    }

    public static List<String> parsePlaylist(String url) {
        List<String> streams = new ArrayList<>();
        logger.debug("Downloading playlist from {}", url);
        try {
            URLConnection con = new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT);
            // The response is fetched before getParser checks the extension, so an unsupported URL
            // still costs one request.
            try (InputStream inputStream = con.getInputStream()) {
                streams = getParser(url).parseStreams(inputStream);
            }
        } catch (IOException e) {
            logger.warn("Unable to download playlist from URL: {}", url);
        } catch (InvalidPlaylistException | PlaylistReadException e) {
            logger.warn("{} is not a valid playlist", url);
        }
        return streams;
    }
}
