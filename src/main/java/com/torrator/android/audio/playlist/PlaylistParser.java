/*
 * Base for playlist parsers: subclasses turn an input stream into a list of stream URLs, while
 * this class adds fetching from a URL and the URL test the subclasses share.
 */
package com.torrator.android.audio.playlist;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public abstract class PlaylistParser {

    public List<String> parseStreams(URL url) throws IOException, PlaylistReadException {
        URLConnection con = url.openConnection();
        con.connect();
        // The stream is closed once the subclass parser returns or throws.
        try (InputStream inputStream = con.getInputStream()) {
            return parseStreams(inputStream);
        }
    }

    public abstract List<String> parseStreams(InputStream inputStream)
            throws IOException, PlaylistReadException;

    protected boolean isUrl(String raw) {
        try {
            // Only the syntax of the trimmed text is checked; nothing is fetched.
            new URL(raw.trim());
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
