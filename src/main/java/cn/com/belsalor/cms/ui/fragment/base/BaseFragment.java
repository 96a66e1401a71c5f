/*
 * Gives tab fragments a shared lifecycle. onAttach stores the activity and a preferences helper,
 * onCreateView builds the view through xUtils injection, and onViewCreated then calls the
 * subclass's initUI. A handler bound to the main looper turns every message into an onHandler
 * call. A lazily built progress dialog and receiver helpers go through the stored activity, and
 * onDestroy dismisses the dialog.
 */
package cn.com.belsalor.cms.ui.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belsalor.cms.base.IHandlerNotify;
import cn.com.belsalor.cms.utils.DiaLogBase;
import cn.com.belsalor.cms.utils.PreferensesUtil;

import org.xutils.x;

/**
 * Base for the tab fragments: the layout comes from @ContentView through xUtils injection, initUI
 * runs once the views are bound, and handler messages reach onHandler on the main thread.
 */
public abstract class BaseFragment extends Fragment implements IHandlerNotify {
    protected Activity activity;
    private PreferensesUtil mPreferensesUtil;
    private DiaLogBase dialogBase;

    /**
     * Bound to the main looper, so messages sent from any thread reach onHandler on the UI thread,
     * with what, arg1, arg2 and obj passed as they are.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set at attach time; the dialog and receiver helpers rely on it, so they must not be used
        // before onAttach.
        activity = getActivity();
        // Every fragment opens the same "SP_CMS" preferences file, so the values are shared across
        // tabs.
        mPreferensesUtil = new PreferensesUtil(context, "SP_CMS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout declared by the subclass's annotation and binds its annotated
        // views and events.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after injection has bound the views, so initUI can use them.
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed when the fragment is destroyed so it does not stay on screen
        // after the fragment is gone.
        hideProgressDialog();
    }

    protected abstract void initUI();

    protected PreferensesUtil getPreferensesUtil() {
        return mPreferensesUtil;
    }

    protected void showProgressDialog() {
        // Created on first use and reused afterwards, so repeated calls show the same dialog.
        if (dialogBase == null) {
            dialogBase = new DiaLogBase(activity);
        }
        dialogBase.showDialog();
    }

    protected void hideProgressDialog() {
        if (dialogBase != null) {
            dialogBase.Dismiss();
        }
    }

    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registers on the activity, so the receiver must be removed through unRegisterReceiver
        // while the same activity is attached.
        activity.registerReceiver(receiver, filter);
    }

    /**
     * A null or not registered receiver is ignored.
     */
    protected void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
