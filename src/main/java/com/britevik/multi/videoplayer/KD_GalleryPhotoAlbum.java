/*
 * Mutable record for one album row, filled field by field through setters; of its five values only
 * the bucket name and the item count have getters.
 */
package com.britevik.multi.videoplayer;

/**
 * One album (media store bucket) of the galleries' album list.
 */
public class KD_GalleryPhotoAlbum {
    private long bucketId;
    private String bucketName;
    private String dateTaken;
    private String data;
    /**
     * Count of items in the bucket; the album list's row shows it, for example as "1 items".
     */
    private int totalCount;

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
