/*
 * Downloads a playlist from one URL in the background and returns the stream URLs it lists,
 * parsing it as M3U or PLS depending on the URL text. Failure paths add a readable message to the
 * result list instead of throwing, so callers may receive a message where they expect a URL.
 */
package com.evdavo.android.core.task;

import com.alretia.android.commons.task.CallBackAsyncTask;
import com.evdavo.android.core.playlist.M3uParser;
import com.evdavo.android.core.playlist.PlsParser;
import com.evdavo.android.core.util.IOUtil;
import com.evdavo.android.core.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PlaylistDownloader extends CallBackAsyncTask<String, List<String>> {

    /**
     * Connect timeout in milliseconds, ten seconds.
     */
    public static final int TIMEOUT = 10000;
    final String TAG = "PlaylistDownloader";

    @Override
    protected List<String> doInBackground(String... params) {

        List<String> urls = new ArrayList<String>();
        // Only the first argument is read; at least one URL must be passed.
        final String url = params[0];

        Log.d(getClass().getSimpleName(), "Downloading playlist from " + url);
        InputStream playlistStream = null;
        try {
            URL playlistURL = new URL(url);
            URLConnection conn = playlistURL.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setUseCaches(true);

            playlistStream = conn.getInputStream();
            byte[] buffer = IOUtil.toByteArray(playlistStream);

            if (buffer != null) {

                Log.i(TAG, "#A");

                // The format is chosen by substring, with m3u checked before pls. A URL matching
                // neither leaves the list empty, which becomes the unavailable message below.
                if (url.contains("m3u")) {
                    Log.i(TAG, "#B");
                    Log.d(getClass().getSimpleName(), "Parsing M3U");
                    M3uParser parser = new M3uParser(buffer);
                    urls = parser.getURLs();
                } else if (url.contains("pls")) {

                    Log.i(TAG, "#C");
                    Log.d(getClass().getSimpleName(), "Parsing PLS");
                    PlsParser parser = new PlsParser(buffer);
                    urls = parser.getURLs();
                }

            } else {
                Log.i(TAG, "#D");
                urls.add("Unable to create InputStream");
                Log.e(getClass().getSimpleName(), "Unable to create InputStream for URL: "
                        + url);
            }

        } catch (IOException e) {
            // Malformed URLs also end up here, since MalformedURLException is an IOException.
            urls.add("Unable to load playlist");
            Log.e(getClass().getSimpleName(),
                    "Unable to download playlist from URL: " + url);
        } finally {
            if (playlistStream != null) {
                try {
                    playlistStream.close();

                } catch (IOException e) {
                }
            }
        }

        // Covers an unrecognized format or a playlist with no entries.
        if (urls.size() == 0) {
            urls.add("Playlist unavailable");
        }

        Log.i(TAG, "#result: " + urls);

        return urls;
    }
}
