/*
 * Shows the current user's profile page: the name and staff number read from preferences, the
 * installed app version, and entries that open the password change screen, the resource screen, or
 * an exit confirmation. initUI fills the labels once and hides the resource entry for user type 2.
 * Clicks on the views listed in the xUtils Event annotation are routed to onBtnClick, which starts
 * an activity or shows the exit dialog.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.ui.activity.MyResourceActivity;
import cn.com.belsalor.cms.ui.activity.PassWordUpdateActivity;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;

import com.necer.ndialog.NDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_info)
public class MyInfoFragment extends BaseFragment {
    private final static String TAG = MyInfoFragment.class.getSimpleName();
    @ViewInject(R.id.nameText)
    private TextView nameText;
    @ViewInject(R.id.resourceView)
    private View resourceView;
    @ViewInject(R.id.versionText)
    private TextView versionText;
    @ViewInject(R.id.numberText)    //工号
    private TextView numberText;


    @Override
    protected void initUI() {
        nameText.setText(getPreferensesUtil().getString("SP_USER_NAME"));
        numberText.setText("工号 : " + getPreferensesUtil().getString("SP_USER_NUMBER"));
        // Reading the version can throw if the package lookup fails. The exception is only
        // printed, so versionText keeps its layout text.
        try {
            versionText.setText("版本:  " + getVersionName());
        }catch (Exception e){
            e.printStackTrace();
        }



        // A user type of 2 hides the resource entry, so such users cannot open MyResourceActivity
        // from this page; any other value keeps it visible.
        int userType = getPreferensesUtil().getInt("SP_USER_TYPE");
        if (userType == 2){
            resourceView.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.changePassView, R.id.downloadView, R.id.resourceView,
    R.id.settingButton, R.id.exitView}, type = View.OnClickListener.class)
    private void onBtnClick(View v) {
        // Each case builds its own Intent. Only the password, resource and exit entries start a
        // screen or dialog on a click.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.changePassView:   //修改密码
                intent = new Intent();
                intent.setClass(activity, PassWordUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.downloadView:
                intent = new Intent();
                break;
            case R.id.resourceView: //我的资源
                intent = new Intent();
                intent.setClass(activity, MyResourceActivity.class);
                startActivity(intent);
                break;
            case R.id.exitView:
                showExitDialog();
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    private void showExitDialog() {
        // The dialog can be cancelled. The app exits only when the confirm listener reports which
        // equal to 1; any other value does nothing here.
        new NDialog(getActivity()).setTitle("提示")
                .setTitleColor(Color.parseColor("#000000"))
                .setTitleSize(18)
                .setTitleCenter(false)
                .setMessageCenter(false)
                .setMessage("确认退出应用")
                .setMessageSize(16)
                .setMessageColor(Color.parseColor("#000000"))
                .setNegativeTextColor(Color.parseColor("#000000"))
                .setPositiveTextColor(Color.parseColor("#ff0000"))
                .setButtonCenter(false)
                .setButtonSize(14)
                .setCancleable(true)
                .setNegativeButtonText("取消")
                .setPositiveButtonText("确定")
                .setOnConfirmListener(new NDialog.OnConfirmListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            MyApp.getInstance().exitApp(activity);
                        }
                    }
                }).create(100).show();
    }

    /**
     * Looks up this app's own package with no flags and returns its versionName. A
     * NameNotFoundException from the lookup propagates to the caller.
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        //按当前应用的包名获取包信息，0表示不附加标志
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

}
