/*
 * Background task that downloads each given playlist URL, parses it with the parser PlaylistUtil
 * chooses for that URL, and returns every stream URL found as one list, in input order.
 */
package com.torrator.android.audio;

import com.alretia.android.commons.task.CallBackAsyncTask;
import com.torrator.android.audio.playlist.InvalidPlaylistException;
import com.torrator.android.audio.playlist.PlaylistReadException;
import com.torrator.android.audio.playlist.PlaylistUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistDownloaderTask extends CallBackAsyncTask<String, List<String>> {

    private static final Logger logger = LoggerFactory.getLogger(PlaylistDownloaderTask.class);

    @Override
    protected List<String> doInBackground(final String... urls) {
        final List<String> audioURLs = new ArrayList<>();

        // A playlist that fails to download, read or parse is logged and skipped. The result then
        // holds only the other playlists' streams and may be empty, but is never null.
        for(final String url : urls) {
            logger.debug("Downloading playlist from {}", url);

            try {
                audioURLs.addAll(PlaylistUtil.getParser(url).parseStreams(new URL(url)));
            } catch (final PlaylistReadException | InvalidPlaylistException | IOException e) {
                logger.error("Unable to download playlist from URL: {}", url);
            }
        }

        return audioURLs;
    }
}
