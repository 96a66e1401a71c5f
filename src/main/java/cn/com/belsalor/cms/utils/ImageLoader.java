/*
 * Memory-cached picture loading for a ListView. While rows bind, showImagesFromCache sets each
 * view's tag and shows a cached bitmap or a placeholder. loadImages then serves cache hits at once
 * and starts one AsyncTask download for each miss. A finished download is cached and pushed into
 * the visible child views tagged with its URL, so a row recycled to another URL meanwhile is left
 * alone. mTasks holds the running downloads so that cancelAllTasks can stop them.
 */
package cn.com.belsalor.cms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.belsalor.cms.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 列表图片异步加载. Rows show pictures from a memory cache while they are bound; the adapter asks
 * for the visible range to be downloaded once scrolling stops, and each picture is put into the
 * list's ImageViews tagged with its URL.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private final ListView mListView;
    private final LruCache<String, Bitmap> mCache;
    /**
     * Entries are removed in onPostExecute, which runs on the main thread.
     */
    private final Set<ImageLoadTask> mTasks = new HashSet<>();

    public ImageLoader(ListView listView, Context context) {
        mListView = listView;
        // The cache gets an eighth of the heap limit, in bytes. With a 256 MB limit that is 32 MB
        // of bitmaps.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry is weighed in bytes to match the byte-sized limit, so one large
                // bitmap can evict several small ones.
                return value.getByteCount();
            }
        };
    }

    /**
     * Tags the view with the URL and shows the cached picture, or the placeholder.
     */
    public void showImagesFromCache(ImageView imageView, String url) {
        // The tag is set even for a null URL, so a recycled row stops matching the URL it showed
        // before.
        imageView.setTag(url);
        Bitmap bitmap = url == null ? null : mCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Loads the pictures of urls[start] to urls[end - 1].
     */
    public void loadImages(int start, int end, String[] urls) {
        // end is exclusive and is clamped to the array length. start is not checked, so it must be
        // 0 or more.
        for (int i = start; i < end && i < urls.length; i++) {
            String url = urls[i];
            if (url == null || url.isEmpty()) {
                continue;
            }
            Bitmap bitmap = mCache.get(url);
            if (bitmap != null) {
                showInList(url, bitmap);
            } else {
                ImageLoadTask task = new ImageLoadTask(url);
                mTasks.add(task);
                task.execute();
            }
        }
    }

    public void cancelAllTasks() {
        for (ImageLoadTask task : mTasks) {
            // cancel(false) lets a running download finish but skips onPostExecute, so its bitmap
            // is neither cached nor shown.
            task.cancel(false);
        }
        mTasks.clear();
    }

    private void showInList(String url, Bitmap bitmap) {
        // Several rows may show the same picture.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            // findViewWithTag compares tags with equals and also checks the row itself. Only its
            // first match in each row is updated.
            View view = mListView.getChildAt(i).findViewWithTag(url);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }

    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final String url;

        ImageLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode, and onPostExecute
                    // treats that as a failure.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an HTTP error status raised by
                // getInputStream, is logged and gives null.
                LogUtil.e(TAG, "load " + url + ": " + e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removed on every completion, so mTasks holds only downloads that are still running.
            mTasks.remove(this);
            if (bitmap != null) {
                // A failed download is not cached, so a later loadImages for the same URL tries
                // again.
                mCache.put(url, bitmap);
                showInList(url, bitmap);
            }
        }
    }
}
