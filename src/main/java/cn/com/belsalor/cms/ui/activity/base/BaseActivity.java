/*
 * Base for the app's screens. onCreate hides the title bar and soft keyboard, builds the dialog
 * helper and a preferences helper over the "SP_CMS" store, pushes the activity onto MyApp's stack,
 * and injects views. It then calls the subclass hooks initData, initUI and initListeners. Messages
 * sent to handler come back to this activity's own onHandler. onDestroy unsubscribes, dismisses
 * the dialog and pops the activity from the stack.
 */
package cn.com.belsalor.cms.ui.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.base.IHandlerNotify;
import cn.com.belsalor.cms.utils.DiaLogBase;
import cn.com.belsalor.cms.utils.PreferensesUtil;

import org.xutils.x;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements IHandlerNotify {
    protected Context mContext;
    private Dialog dialog;
    private DiaLogBase dialogBase;
    protected PreferensesUtil mPreferensesUtil;
    public CompositeSubscription mCompositeSubscription;
    /**
     * Created during field initialization with the no-argument Handler constructor, so it is tied
     * to the looper of the thread that builds the activity, the main thread.
     */
    protected MyHandler handler = new MyHandler(this);
    private IHandlerNotify handlerNotify = this;


    public class MyHandler extends Handler {
        private BaseActivity activity;

        public MyHandler(BaseActivity a) {
            activity = a;
        }

        @Override
        public void handleMessage(Message msg) {
            // Unpacks what, arg1, arg2 and obj into onHandler. handlerNotify is always this
            // activity, so subclasses receive their own messages by overriding onHandler.
            activity.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState1) {
        super.onCreate(savedInstanceState1);

        // Must come before the injection below, which sets the content view, because a window
        // feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉window标题栏
        mContext = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//输入时隐藏键盘
        dialogBase = new DiaLogBase(BaseActivity.this);//实例 提示框
        mPreferensesUtil = new PreferensesUtil(mContext, "SP_CMS");
        MyApp.getInstance().push(this);//放入我自己的activity栈
        // Runs before the three hooks so the views they use are already bound.
        x.view().inject(this);//UI的注入注解
        mCompositeSubscription = new CompositeSubscription();//保存订阅，方便后期的注销监听
        // Data is read first, then the UI is built, then listeners are attached, so each hook can
        // rely on the earlier ones having run.
        initData(getIntent());
        initUI();
        initListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Unsubscribes only when something was added. The pop below pairs with the push in
            // onCreate.
            if (mCompositeSubscription.hasSubscriptions()) {
                mCompositeSubscription.unsubscribe();
            }
            hideProgressDialog();
            MyApp.getInstance().pop(this);
        } catch (Exception e) {
        }
    }

    protected abstract void initData(Intent intent);

    protected abstract void initUI();

    protected abstract void initListeners();


    protected PreferensesUtil getPreferensesUtil() {
        return mPreferensesUtil;
    }

    protected void showProgressDialog() {
        if (dialogBase != null) {
            dialogBase.showDialog();
        }
    }

    protected void showProgressDialog(String text) {
        if (dialogBase != null) {
            dialogBase.showDialog();
        }
    }

    protected void hideProgressDialog() {
        if (dialogBase != null) {
            dialogBase.Dismiss();
        }
    }

    public void skipAct(Class cls, String key, String value) {
        Intent intent = new Intent(mContext, cls);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void skipAct(Class cls) {
        Intent intent = new Intent(mContext, cls);
        try {
            // Tells the started screen which activity launched it, by simple class name, under the
            // key "fromWhere".
            intent.putExtra("fromWhere", getClass().getSimpleName());
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
