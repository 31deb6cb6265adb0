/*
 * Three media kinds (video, photo and audio) that tag the items extracted from media cursors.
 */
package com.britevik.multi.videoplayer;

public enum KD_MediaType {
    VIDEO,
    PHOTO,
    AUDIO;
}
