package com.britevik.multi.videoplayer;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class KD_Utils {

    /**
     * Reads every row of a media store cursor, from its first row, into media objects of the given
     * kind; the path is the row's DATA column.
     */
    public static ArrayList<KD_MediaObject> extractMediaList(Cursor cursor, KD_MediaType mediaType) {
        // An empty cursor gives an empty list. The cursor is not closed and ends past its last
        // row; closing it is the caller's.
        ArrayList<KD_MediaObject> list = new ArrayList<>();
        int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (cursor.moveToFirst()) {
            do {
                list.add(new KD_MediaObject(cursor.getString(dataColumn), mediaType));
            } while (cursor.moveToNext());
        }
        return list;
    }
}
