/*
 * Maps each supported playlist format to its file extension and media type, with case-insensitive
 * reverse lookups that throw IllegalArgumentException when nothing matches.
 */
package com.torrator.android.audio.playlist;

public enum PlaylistType {
    PLS("pls", "audio/x-scpls"),
    M3U("m3u", "audio/x-mpegurl");

    private final String extension;
    private final String contentType;

    PlaylistType(String extension, String mediaType) {
        this.extension = extension;
        this.contentType = mediaType;
    }

    public String getExtension() {
        return extension;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Example: "M3U" returns M3U; a null or unknown extension matches no constant and throws, with
     * the argument in the message.
     */
    public static PlaylistType lookupByExtension(String extension) {
        for (PlaylistType type : values()) {
            if (type.getExtension().equalsIgnoreCase(extension)) {
                return type;
            }
        }
        throw new IllegalArgumentException(extension + " is not valid");
    }

    /**
     * The whole string is compared, so a value carrying parameters, such as a charset suffix, does
     * not match.
     */
    public static PlaylistType lookupByContentType(String contentType) {
        for (PlaylistType type : values()) {
            if (type.getContentType().equalsIgnoreCase(contentType)) {
                return type;
            }
        }
        throw new IllegalArgumentException(contentType + " is not valid");
    }
}
