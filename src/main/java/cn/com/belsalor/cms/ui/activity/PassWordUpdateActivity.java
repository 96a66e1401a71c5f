/*
 * Changes the user's password. On submit, the three fields are trimmed and checked locally, and
 * only input that passes reaches doSubmit, which posts the old and new password to the server. The
 * reply is parsed in the callback and reported as a success or fail message to the inherited
 * handler, and onHandler routes it to onSubmitSuccess or onSubmitFail. Both of those hide the
 * progress dialog that doSubmit showed. errorMsg carries the server's Message text from the
 * callback to onSubmitFail, and newPassword keeps the submitted value so onSubmitSuccess can save
 * it under SP_USER_PASSWORD before closing.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_password_update)
public class PassWordUpdateActivity extends BaseActivity {
    private static final String TAG = PassWordUpdateActivity.class.getSimpleName();

    @ViewInject(R.id.toolbar) private Toolbar toolbar;
    @ViewInject(R.id.oldPassEditText) private EditText oldPassEditText;
    @ViewInject(R.id.newPassEditText) private EditText newPassEditText;
    @ViewInject(R.id.affirmPassEditText) private EditText affirmPassEditText;

    /**
     * Set on every submit click and read later by onSubmitSuccess, so it holds the value that was
     * actually sent.
     */
    private String newPassword = "";
    // 响应Handler
    private static final int HANDLER_MSG_SUBMIT_SUCCESS = 1001; // 提交成功
    private static final int HANDLER_MSG_SUBMIT_FAIL = 1002; // 提交失败
    /**
     * Null means no server text is available, and onSubmitFail then falls back to a fixed message.
     */
    private String errorMsg;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Event(value = {R.id.submitBtn}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.submitBtn) {
            String oldPassword = oldPassEditText.getText().toString().trim();
            newPassword = newPassEditText.getText().toString().trim();
            String affirmPassword = affirmPassEditText.getText().toString().trim();
            // The checks run in this order. Two empty fields, for example, compare equal here and
            // get the "same as old" message rather than the empty-password one.
            if (oldPassword.equals(newPassword)) {
                ToastUtil.showShortToast(this.mContext, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e0e\u539f\u5bc6\u7801\u4e00\u6837");
                return;
            } else if ("".equals(newPassword)) {
                ToastUtil.showShortToast(this.mContext, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            } else if (!newPassword.equals(affirmPassword)){
                ToastUtil.showShortToast(this.mContext, "\u786e\u8ba4\u5bc6\u7801\u4e0e\u65b0\u5bc6\u7801\u4e0d\u4e00\u81f4");
            } else {
                try {
                    doSubmit(oldPassword, newPassword);
                }catch (Exception e) {
                    LogUtil.e(TAG, "doSubmit Exception ");
                }
            }

        }
    }

    /**
     * The newPassword parameter shadows the field, and both hold the same value because onBtnClick
     * passes the field.
     */
    private void doSubmit(String oldPassword, String newPassword){
        try {
            // Shown before the request; onSubmitSuccess and onSubmitFail are the places that hide
            // it.
            showProgressDialog();
            // Cleared so that text from an earlier failed attempt is not shown for this one.
            errorMsg = null;
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Home/ChangePassWord";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("OldPassWord", oldPassword);
            params.addBodyParameter("NewPassWord", newPassword);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply without a Success key sends neither message.
                        if (json.has("Success")) {
                            boolean success = json.getBoolean("Success");
                            if (success) {
                                handler.sendEmptyMessage(HANDLER_MSG_SUBMIT_SUCCESS);
                            } else {
                                // getString throws when Message is absent. The catch below then
                                // reports failure with errorMsg still null, which produces the
                                // fallback text.
                                errorMsg = json.getString("Message");
                                handler.sendEmptyMessage(HANDLER_MSG_SUBMIT_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_SUBMIT_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_SUBMIT_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e) {
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_SUBMIT_SUCCESS:
                onSubmitSuccess();
                break;
            case HANDLER_MSG_SUBMIT_FAIL:
                onSubmitFail();
                break;
            default:
                break;
        }
    }

    private void onSubmitFail() {
        LogUtil.i(TAG, "onSubmitFail");
        hideProgressDialog();
        if (errorMsg != null){
            ToastUtil.showShortToast(this.mContext, errorMsg);
        }else {
            // Fixed fallback used when the server gave no message or the request itself failed.
            ToastUtil.showShortToast(this.mContext, "\u4fee\u6539\u5bc6\u7801\u5931\u8d25");
        }
    }

    private void onSubmitSuccess() {
        LogUtil.i(TAG, "onSubmitSuccess");
        hideProgressDialog();
        // The new password is saved to preferences before the toast and finish, once the server
        // has confirmed the change.
        getPreferensesUtil().saveString("SP_USER_PASSWORD", newPassword);
        ToastUtil.showShortToast(this.mContext, "\u4fee\u6539\u5bc6\u7801\u6210\u529f");
        finish();
    }
}
