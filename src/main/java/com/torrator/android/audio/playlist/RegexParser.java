/*
 * Reads the whole input as text and keeps every http or https address found anywhere in it,
 * whatever the playlist format.
 */
package com.torrator.android.audio.playlist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class RegexParser extends PlaylistParser {

    private static final String REGEX = "(https?:\\/\\/(?:www\\.)?[a-z0-9\\.:].*?(?=\\s))";
    private static final Pattern PATTERN = Pattern.compile(REGEX);

    @Override
    public List<String> parseStreams(InputStream inputStream)
            throws IOException, PlaylistReadException {
        List<String> streams = new ArrayList<>();
        String content = IOUtils.toString(inputStream);
        Matcher m = PATTERN.matcher(content);
        while (m.find()) {
            if (isUrl(m.group(1))) {
                streams.add(m.group(1));
            }
        }
        if (streams.isEmpty()) {
            throw new PlaylistReadException("No valid streams were found in the file.");
        }
        return streams;
    }
}
