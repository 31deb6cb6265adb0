/*
 * Adapter for the album list. Each row shows a bucket's name and its item count as "N items",
 * taken from items supplied through the base class's setData and getItem. A row is inflated only
 * when there is no view to reuse, and its ViewHolder is kept as the view's tag. The row container
 * is sized from a 1080x1920 reference layout.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class KD_GalleryAlbumAdapter extends KD_CommonAdapter<KD_GalleryPhotoAlbum> {
    private Context mContext;

    public KD_GalleryAlbumAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        KD_GalleryPhotoAlbum objPhotoAlbum = getItem(position);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.kd_list_item_gallery_album, null);
            holder.albumName = convertView.findViewById(R.id.list_gallery_album_tv_albumname);
            holder.albumCount = convertView.findViewById(R.id.list_gallery_album_tv_count);
            holder.rl = convertView.findViewById(R.id.rl_row);
            // On a 1080x1920 screen the row is 1064 by 194 pixels. On a 720x1280 screen it is 709
            // by 129, since integer division drops the fractions.
            RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
                    1064 * mContext.getResources().getDisplayMetrics().widthPixels / 1080,
                    194 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
            rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.rl.setLayoutParams(rl_params);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.albumName.setText(objPhotoAlbum.getBucketName());
        holder.albumCount.setText(String.valueOf(objPhotoAlbum.getTotalCount()) + " items");
        // Stores the holder so a recycled row skips the findViewById lookups on its next bind.
        convertView.setTag(holder);
        return convertView;

    }

    private class ViewHolder {
        private TextView albumName;
        private TextView albumCount;
        RelativeLayout rl;
    }
}
