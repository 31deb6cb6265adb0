/*
 * One task per grid cell: the background step reads the file's duration and first frame with a
 * single retriever, and onPostExecute, back on the main thread, writes only what was obtained into
 * the cell's views.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Reads a video's first frame and duration off the main thread, then shows them in a grid item.
 */
public class KD_ProcessGalleryFile extends AsyncTask<Void, Void, Bitmap> {
    private ImageView imgThumb;
    private TextView videoDuration;
    private String path;
    /**
     * Written by the worker and read in onPostExecute; stays null when the file has no duration
     * entry.
     */
    private String duration;

    public KD_ProcessGalleryFile(Context context, ImageView imgThumb, TextView videoDuration, String path, KD_MediaType mediaType) {
        this.imgThumb = imgThumb;
        this.videoDuration = videoDuration;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                // For example, 125000 ms becomes "2:05".
                duration = new KD_Utilities().milliSecondsToTimer(Long.parseLong(millis));
            }
            Bitmap frame = retriever.getFrameAtTime();
            return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, 240, 240);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Released in finally even after a failure; an exception from release is swallowed
                // so the result above still stands.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap thumb) {
        if (thumb != null) {
            imgThumb.setImageBitmap(thumb);
        }
        if (duration != null) {
            videoDuration.setText(duration);
        }
    }
}
