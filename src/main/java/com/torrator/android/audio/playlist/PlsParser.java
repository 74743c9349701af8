/*
 * Parses PLS playlists by collecting the value of each FileN= line that passes the URL check. An
 * optional strict mode also requires the first line to be the [playlist] header. If there are no
 * valid entries, parsing fails with PlaylistReadException.
 */
package com.torrator.android.audio.playlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlsParser extends PlaylistParser {

    private static final String HEADER = "[playlist]";
    private static final String REGEX_STREAM = "^File[0-9]+=(.*)";
    private static final Pattern PATTERN_STREAM = Pattern.compile(REGEX_STREAM);

    private final boolean strict;

    public PlsParser() {
        this(false);
    }

    public PlsParser(boolean strict) {
        this.strict = strict;
    }

    @Override
    public List<String> parseStreams(InputStream inputStream)
            throws IOException, PlaylistReadException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        List<String> streams = new ArrayList<>();
        String line;
        boolean firstLine = true;
        while ((line = reader.readLine()) != null) {
            if (firstLine) {
                // A bad header raises IOException rather than PlaylistReadException; empty input
                // never reaches this check.
                if (strict && !HEADER.equals(line.trim())) {
                    throw new IOException("Invalid PLS format. Expected header \""
                            + HEADER + "\"");
                }
                firstLine = false;
            }
            Matcher m = PATTERN_STREAM.matcher(line);
            if (m.find() && isUrl(m.group(1))) {
                streams.add(m.group(1));
            }
        }

        if (streams.isEmpty()) {
            throw new PlaylistReadException("No valid streams were found in the PLS file.");
        }
        return streams;
    }
}
