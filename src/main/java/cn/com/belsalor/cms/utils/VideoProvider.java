/*
 * Queries the external video table of MediaStore and maps each row to a LocalVideo of title, file
 * path and size. getList runs a fresh query on each call and returns a new list.
 */
package cn.com.belsalor.cms.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.com.belsalor.cms.home.bean.LocalVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频提供者. Reads the phone's videos from the media store (title, file path, size), the
 * newest first. Needs the storage permission.
 */
public class VideoProvider implements AbstructProvider {

    private Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<LocalVideo> getList() {
        ArrayList<LocalVideo> list = new ArrayList<LocalVideo>();
        // Only these three columns are fetched, and DATA holds the file's path on the device.
        String[] projection = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // query returns null when the provider is not available, and the result is then an empty
        // list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws for a column that is not in the projection, so
                    // the reads here must name the same columns as the projection above.
                    list.add(new LocalVideo(
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
                }
            } finally {
                // The cursor is closed in finally, so a row that fails to read does not leave it
                // open.
                cursor.close();
            }
        }
        return list;
    }
}
