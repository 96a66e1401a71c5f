/*
 * Gives each service a main-looper Handler that forwards what, arg1, arg2 and obj to its
 * IHandlerNotify callback. It also provides the service context and the SP_CMS preferences, both
 * of which exist only once onCreate has run.
 */
package cn.com.belsalor.cms.service.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.com.belsalor.cms.base.IHandlerNotify;
import cn.com.belsalor.cms.utils.PreferensesUtil;

/**
 * Base for the started services. Messages sent to handler from any thread reach onHandler on the
 * main thread.
 */
public abstract class BaseService extends Service implements IHandlerNotify {
    protected Context mContext;
    private PreferensesUtil mPreferensesUtil;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Subclasses that override onCreate must call super before using getPreferensesUtil or
        // mContext, or both are still null.
        mPreferensesUtil = new PreferensesUtil(this, "SP_CMS");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null makes the service start-only: nothing can bind to it.
        return null;
    }

    protected PreferensesUtil getPreferensesUtil() {
        return mPreferensesUtil;
    }
}
