/*
 * Shows a small popup of four buttons below an anchor view. Each tap sends one rotation request
 * for the current classroom and direction, and the popup stays open for more taps. showPopupWindow
 * dims the activity and the dismiss listener restores full opacity, so the dim lasts as long as
 * the popup. Each request reads the classroom id and ContextPrivoter.SeekVideoIndex at send time.
 * Replies are checked only for failure; a success shows nothing.
 */
package cn.com.belsalor.cms.home.homePop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.net.BaseRequestParams;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 摄像头控制弹窗: four direction buttons under the anchor that turn the classroom's camera one
 * step through ClassRoom/RotaingCamera. The camera is the stream being watched
 * (ContextPrivoter.SeekVideoIndex: "1" teacher, "2" student). The window is dimmed while it shows.
 */
public class SeekControlPop implements View.OnClickListener {
    private final Activity activity;
    /**
     * Not final, so one popup can be pointed at another classroom through setClassRoomID; the next
     * button tap uses the new id.
     */
    private String classRoomID;
    private final PopupWindow popupWindow;

    public SeekControlPop(Activity activity, String classRoomID) {
        this.activity = activity;
        this.classRoomID = classRoomID;
        // Inflated with no parent because the PopupWindow becomes its container.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_seek_control, null);
        view.findViewById(R.id.upBtn).setOnClickListener(this);
        view.findViewById(R.id.downBtn).setOnClickListener(this);
        view.findViewById(R.id.leftBtn).setOnClickListener(this);
        view.findViewById(R.id.rightBtn).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background lets taps outside the popup and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, whether by an outside tap, the back key or
                // dismiss(), so the dim is always lifted.
                ContextPrivoter.setBackgroundAlpha(1f, SeekControlPop.this.activity);
            }
        });
    }

    public void setClassRoomID(String classRoomID) {
        this.classRoomID = classRoomID;
    }

    public void showPopupWindow(View anchor) {
        // The guard keeps a second tap on the anchor from showing the window again while it is
        // already up.
        if (!popupWindow.isShowing()) {
            ContextPrivoter.setBackgroundAlpha(0.7f, activity);
            popupWindow.showAsDropDown(anchor);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and sends nothing.
        switch (v.getId()) {
            case R.id.upBtn:
                rotate("up");
                break;
            case R.id.downBtn:
                rotate("down");
                break;
            case R.id.leftBtn:
                rotate("left");
                break;
            case R.id.rightBtn:
                rotate("right");
                break;
        }
    }

    /**
     * 旋转云台角度: a failed reply shows the server's message.
     */
    private void rotate(String direction) {
        BaseRequestParams params = new BaseRequestParams();
        // Built from SERVERURL at each tap, so a server change made after construction is
        // followed.
        params.setUri(RequestUrlConstants.SERVERURL + RequestUrlConstants.METHOD_ROTAING_CAMERA);
        params.addBodyParameter("ClassRoomID", classRoomID);
        // Read at send time, so switching the watched stream steers the other camera without
        // rebuilding the popup.
        params.addBodyParameter("VideoIndex", ContextPrivoter.SeekVideoIndex);
        params.addBodyParameter("Direction", direction);
        // The post is asynchronous and nothing waits for it, so quick taps can send several
        // rotations in a row.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optBoolean gives false when Success is missing, so such a reply counts as a
                    // failure; the fallback text is shown when Message is absent.
                    if (!json.optBoolean("Success")) {
                        ToastUtils.showToast(activity, json.optString("Message", "控制摄像头失败"));
                    }
                } catch (Exception e) {
                    // Reached when the reply is not a JSON object, e.g. an HTML error page.
                    ToastUtils.showToast(activity, "控制摄像头失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures and error status codes end here with the same text as an
                // unreadable reply.
                ToastUtils.showToast(activity, "控制摄像头失败");
            }

            // A cancelled request shows no message, and onFinished has nothing to release.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
