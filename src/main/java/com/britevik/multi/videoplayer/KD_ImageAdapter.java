/*
 * Binds video items to grid cells and reuses cells through a ViewHolder stored as the view's tag.
 * Every bind records the item in the holder, so code holding a cell can read its item and views
 * back from the tag.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for the video grid. While firstTime holds, each item starts its own thumbnail task;
 * after that the galleries' scroll listeners start them for the visible items.
 */
public class KD_ImageAdapter extends KD_CommonAdapter<KD_MediaObject> {
    private Context mContext;
    private boolean firstTime = true;

    public KD_ImageAdapter(Context context) {
        this.mContext = context;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh cell is inflated and has its views looked up; a recycled one already
        // carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.kd_grid_item_video, parent, false);
            holder = new ViewHolder();
            holder.imgThumb = convertView.findViewById(R.id.img_thumb);
            holder.videoDuration = convertView.findViewById(R.id.video_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, recycled cells included, so the holder always names the item now
        // shown.
        holder.object = getItem(position);
        if (firstTime) {
            new KD_ProcessGalleryFile(mContext, holder.imgThumb, holder.videoDuration, holder.object.getPath(),
                    holder.object.getMediaType()).execute();
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgThumb;
        public TextView videoDuration;
        public KD_MediaObject object;
    }
}
