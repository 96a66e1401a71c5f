// Plain stand-in for the share service's image (the share service is not rebuilt): it keeps
// the resource it was given.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
