/*
 * Extracts stream addresses from M3U playlist bytes, which are decoded with the platform default
 * charset. getURLs reads to the end of the data and keeps each line that isUrl accepts. The reader
 * is used up by then, so a later getURLs call returns an empty list.
 */
package com.evdavo.android.core.playlist;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class M3uParser implements PlaylistParser {

	private final BufferedReader bfrReader;

	public M3uParser(byte[] data) throws FileNotFoundException {
		bfrReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
	}

	@Override
	public List<String> getURLs() {
		final List<String> urls = new LinkedList<String>();
		// a failed read is logged and reading goes on with the next line
		while (true) {
			try {
				String line = bfrReader.readLine();
				if (line == null)
					return urls;
				// The untrimmed line is stored, so any surrounding spaces stay in the result.
				if (isUrl(line))
					urls.add(line);
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
	}

	public boolean isUrl(String line) {
		line = line.trim();
		return line.length() > 0 && line.charAt(0) != '#' && line.charAt(0) != '<';
	}
}
