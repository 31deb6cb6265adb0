package com.britevik.multi.videoplayer;

/**
 * One media file of the device's media store: its path and its kind.
 */
public class KD_MediaObject {
    /**
     * Public, and read directly as well as through getPath.
     */
    public String path;
    private KD_MediaType mediaType;

    public KD_MediaObject(String path, KD_MediaType mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public KD_MediaType getMediaType() {
        return mediaType;
    }
}
