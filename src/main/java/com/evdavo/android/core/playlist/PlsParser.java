package com.evdavo.android.core.playlist;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class PlsParser implements PlaylistParser {

	private final BufferedReader bfrReader;

	public PlsParser(byte[] data) throws FileNotFoundException {
		bfrReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
	}

	@Override
	public List<String> getURLs() {
		final List<String> urls = new LinkedList<String>();
		// a failed read is logged and reading goes on with the next line
		while (true) {
			try {
				String line = bfrReader.readLine();
				if (line == null) {
					return urls;
				}
				String url = parseLine(line);
				// Lines without "http" give an empty string and are skipped here.
				if (url != null && !"".equals(url)) {
					urls.add(url);
				}
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
	}

	private String parseLine(String line) {

		if (line == null) {
			return null;
		}
		line = line.trim();
		if (line.indexOf("http") >= 0) {
			return line.substring(line.indexOf("http"));
		} else
		// .pls files don't have any good indicator for a URL as they are just
		// arbitrary properties, so this only checks for an http address but
		// other addresses, such as ftp, would not be returned
		{
			return "";
		}
	}

}
