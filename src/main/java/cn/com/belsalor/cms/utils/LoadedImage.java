package cn.com.belsalor.cms.utils;

import android.graphics.Bitmap;

/**
 * 本地视频缩略图. Holds one thumbnail bitmap for the local video list.
 */
public class LoadedImage {

    private final Bitmap mBitmap;

    public LoadedImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
