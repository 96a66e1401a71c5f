/*
 * Writes bytes to a file under external storage and registers a ContentProvider for the MediaStore
 * authority. That provider answers a query on the external video URI with a one-row cursor holding
 * the title, absolute path and size. Any other URI gets null, and the other provider operations do
 * nothing.
 */
package cn.com.belsalor.cms.testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Puts a video file on the phone's storage and has the media store list it (title, path, size). */
public final class DeviceMedia {

    private DeviceMedia() {
    }

    public static File addVideo(String title, String fileName, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // The file name may contain directories, such as DCIM/lesson.mp4, so missing parents are
        // created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE});
        // The size is stored as a long, matching the byte count written.
        cursor.addRow(new Object[]{title, file.getAbsolutePath(), (long) bytes.length});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The same cursor object is returned for every matching query, and projection,
                // selection and order are ignored.
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri) ? cursor : null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return file;
    }
}
