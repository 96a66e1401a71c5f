/*
 * Obtains FileManager's instance with the application context and then queries it for files of
 * type 0 when the activity starts. The UI, listener and handler hooks do nothing.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;

import cn.com.belsalor.cms.base.FileBean;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.FileManager;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.ArrayList;

public class LocalDocListActivity extends BaseActivity{

    private static final String TAG = LocalDocListActivity.class.getSimpleName();

    @Override
    protected void initData(Intent intent) {
        FileManager.getInstance(getApplicationContext());
        ArrayList<FileBean> fileBeenList = (ArrayList<FileBean>) FileManager.getFilesByType(0);

        LogUtil.i(TAG,"");
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }
}
