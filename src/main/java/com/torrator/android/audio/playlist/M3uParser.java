/*
 * Treats each line of an M3U stream that parses as a URL as a stream entry, and fails when no line
 * qualifies.
 */
package com.torrator.android.audio.playlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class M3uParser extends PlaylistParser {

    @Override
    public List<String> parseStreams(InputStream inputStream)
            throws IOException, PlaylistReadException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        List<String> streams = new ArrayList<>();
        String line;

        // Lines without a protocol, such as relative paths, fail the URL check and are dropped;
        // kept lines are stored untrimmed, exactly as read.
        while ((line = reader.readLine()) != null) {
            if (isUrl(line)) {
                streams.add(line);
            }
        }

        if (streams.isEmpty()) {
            throw new PlaylistReadException("No valid streams were found in the M3U file.");
        }
        return streams;
    }
}
