// Stand-in for Android's media provider, which Robolectric lacks (see the class comment).
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;

/**
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks. It answers
 * the MediaStore.Files ("external/file") and MediaStore.Images.Media ("external/images/media")
 * queries from the files that exist under external storage at query time: they are loaded into an
 * in-memory SQLite table, and the caller's projection, selection, arguments and order run on it
 * unchanged. Read-only. Register it with
 * {@code Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media")}.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, datetaken INTEGER, bucket_display_name TEXT";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any path without "/images/" receives every file, audio and video included, unlike
        // Android's media provider, which limits each collection URI to its own media.
        boolean imagesOnly = uri.getPath() != null && uri.getPath().contains("/images/");
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
            addFiles(db, Environment.getExternalStorageDirectory(), imagesOnly);
            Cursor c = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
            // Copied out, so the cursor outlives the database.
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = c.getString(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = c.getBlob(i); break;
                        default: row[i] = null;
                    }
                }
                result.addRow(row);
            }
            c.close();
            return result;
        } finally {
            db.close();
        }
    }

    private void addFiles(SQLiteDatabase db, File dir, boolean imagesOnly) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(db, file, imagesOnly);
                continue;
            }
            String name = file.getName();
            String mime = URLConnection.guessContentTypeFromName(name);
            int mediaType = mime == null ? 0 : mime.startsWith("image/") ? 1
                    : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0;
            if (imagesOnly && mediaType != 1) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", dot > 0 ? name.substring(0, dot) : name);
            values.put("mime_type", mime);
            values.put("media_type", mediaType);
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            values.put("bucket_display_name", dir.getName());
            db.insert("files", null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * insert, delete and update change nothing here: insert gives null and the other two give 0.
     * Android's media provider adds the row and returns its Uri, or reports how many rows it
     * changed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
