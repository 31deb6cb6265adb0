/*
 * Stand-in for the device's media store (a host part, not the app's): a content provider for the
 * authority "media" on an in-memory SQLite table of video files, filled by index(folder) from the
 * video files found under a folder. It answers the galleries' queries as they send them, through a
 * non-strict SQLiteQueryBuilder, so a selection such as "1) GROUP BY 1,(2" groups the rows.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String VIDEO = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + VIDEO + " (" + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY, "
                + MediaStore.Video.Media.DATA + " TEXT, " + MediaStore.Video.Media.BUCKET_ID + " INTEGER, "
                + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " TEXT, " + MediaStore.Video.Media.DATE_TAKEN + " INTEGER)");
        return true;
    }

    /**
     * Adds every video file under folder, its subfolders included; a file's album is the name of
     * the folder that holds it.
     */
    public void index(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else if (file.getName().matches("(?i).+\\.(mp4|m4v|3gp|3g2|mkv|webm|avi|mov|ts|mpg|mpeg|wmv|flv)")) {
                File album = file.getParentFile();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Video.Media.BUCKET_ID, album.getAbsolutePath().toLowerCase().hashCode());
                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, album.getName());
                values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
                db.insert(VIDEO, null, values);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VIDEO);
        // The uri is ignored and every query reads the one video table, unlike the device's media
        // store, which picks its table from the uri.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are ignored and give null here, unlike the device's media store, which adds the
        // row and returns its uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
