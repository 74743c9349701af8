/*
 * Contract for parsers that turn playlist content into a list of address strings.
 */
package com.evdavo.android.core.playlist;

import java.util.List;

public interface PlaylistParser {
	List<String> getURLs();
}
