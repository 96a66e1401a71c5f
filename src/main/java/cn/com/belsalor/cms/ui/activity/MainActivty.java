/*
 * Hosts the main screen: a bottom bar of four tabs that swap fragments into one container, plus
 * two background POST requests started from initData. initData reads the device id first, then
 * registers this device with the server under a name built from stored user details and device
 * facts, then fetches the class list and caches the raw reply in preferences. Both requests go out
 * together through xUtils. Registration posts a success or failure code to the inherited handler,
 * while the class-list fetch ignores failure, so any earlier cached list stays.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.util.Log;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.fragment.CourseTableFragment;
import cn.com.belsalor.cms.ui.fragment.HomeFragment;
import cn.com.belsalor.cms.ui.fragment.MessageFragment;
import cn.com.belsalor.cms.ui.fragment.MyInfoFragment;
import cn.com.belsalor.cms.ui.view.BottomBar;
import cn.com.belsalor.cms.utils.DeviceUtils;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.Random;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Title: MainActivty
 * Description: 主界面
 */
@ContentView(value = R.layout.activity_main1)
public class MainActivty extends BaseActivity {

    private static final String TAG = MainActivty.class.getSimpleName();

    /**
     * Outcome codes for device registration, posted to the inherited handler from the request
     * callbacks.
     */
    private static final int HANDLER_MSG_REGISTER_DEVICE_FAIL = 1001;
    private static final int HANDLER_MSG_REGISTER_DEVICE_SUCCESS = 1002;

    /**
     * Unique id from DeviceUtils, set in initData before registerDevice reads it for DeviceNo and
     * Video1Info.
     */
    private String deviceNo;

    @ViewInject(value = R.id.bottom_bar)
    BottomBar bottomBar;

    /**
     * 初始化数据
     *
     * @param intent   intent
     */
    @Override
    protected void initData(Intent intent) {
        // Must run before registerDevice, which reads deviceNo into two body parameters.
        deviceNo = DeviceUtils.getUniqueId(mContext);

        registerDevice();

        // Not chained to registration: both posts are in flight at once and may finish in either
        // order.
        refreshClassData();
    }

    /**
     * Posts DeviceNo, a readable DeviceName, stream info and a random number to RegisterDevice. On
     * a true Success it stores the returned Value as SP_DEVICE_ID. Any exception while building
     * the request is swallowed by the outer catch, so no request is sent and no failure code
     * follows.
     */
    private void registerDevice() {
        LogUtil.i(TAG, "registerDevice");
        try {
            // If getString returns null, StringBuilder appends the text "null" in its place.
            String userName = getPreferensesUtil().getString("SP_USER_NAME");
            String userId = getPreferensesUtil().getString("SP_USER_ID");

            String url = RequestUrlConstants.SERVERURL + "/Interface/App/DeliveryClass/RegisterDevice";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("DeviceNo", deviceNo);

            StringBuilder deviceNameBuilder = new StringBuilder();
            // Numbered logs trace each stage of the name as it grows.
            Log.i(TAG, deviceNameBuilder.toString()+"1");
            deviceNameBuilder.append(userName);
            Log.i(TAG, deviceNameBuilder.toString()+"2");
            String teacherNumber = getPreferensesUtil().getString("SP_USER_NUMBER");
            // The teacher number takes priority in the brackets; the user id fills in when the
            // number is null or empty.
            if( teacherNumber != null && !"".equals(teacherNumber) ) {
                deviceNameBuilder.append("(" + teacherNumber + ")");
            } else {
                deviceNameBuilder.append("(" + userId + ")");
            }
            Log.i(TAG, deviceNameBuilder.toString()+"3");
            String brand = DeviceUtils.getDeviceBrand();
            String phoneModel = DeviceUtils.getSystemModel();
            // Avoids repeating the brand when the model already contains it, which is a
            // case-sensitive test. Brand "HUAWEI" with model "HUAWEI P30" gives "Amy(T01)HUAWEI
            // P30", while brand "samsung" with model "SM-G9500" gives "Amy(T01)samsungSM-G9500".
            if( phoneModel != null && phoneModel.contains(brand) ) {
                deviceNameBuilder.append(DeviceUtils.getSystemModel());
            } else {
                deviceNameBuilder.append(DeviceUtils.getDeviceBrand());
                deviceNameBuilder.append(DeviceUtils.getSystemModel());
            }
            Log.i(TAG, deviceNameBuilder.toString()+"4");
            // A final suffix marks the form factor, so the first example becomes "Amy(T01)HUAWEI
            // P30手机" on a phone.
            if( DeviceUtils.isTablet(mContext) ) {
                deviceNameBuilder.append("平板");
            } else {
                deviceNameBuilder.append("手机");
            }
            Log.i(TAG, deviceNameBuilder.toString()+"5");
            params.addBodyParameter("DeviceName", deviceNameBuilder.toString());
            // Video1Info is the device number with a "_TEA" suffix; the other two stream fields
            // are sent empty.
            params.addBodyParameter("Video1Info", deviceNo+"_TEA");
            params.addBodyParameter("Video2Info", "");
            params.addBodyParameter("VGAInfo", "");
            // nextInt(100) yields a fresh value from 0 to 99 on each call.
            params.addBodyParameter("rand", String.valueOf(new Random().nextInt(100)));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    handler.sendEmptyMessage(HANDLER_MSG_REGISTER_DEVICE_FAIL);
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        // Success must be present and true. Anything else, including text that
                        // fails to parse, posts the failure code.
                        if( jsonObject.has("Success") && jsonObject.getBoolean("Success") ) {
                            if( jsonObject.has("Value") ) {
                                int deviceId = jsonObject.getInt("Value");
                                // A Value of -1 is not stored, so an id saved by an earlier
                                // registration stays; success is still posted.
                                if (deviceId != -1) {
                                    getPreferensesUtil().saveInt("SP_DEVICE_ID", deviceId);
                                }
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_REGISTER_DEVICE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_REGISTER_DEVICE_FAIL);
                        }
                    } catch( Exception e ) {
                        handler.sendEmptyMessage(HANDLER_MSG_REGISTER_DEVICE_FAIL);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts the school id with empty query and paging fields and caches the raw response text,
     * unparsed, under SP_CLASS_LIST. Errors and cancellation do nothing, so the previous cache is
     * kept.
     */
    private void refreshClassData() {
        LogUtil.i(TAG, "refreshClassData");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Classs.ashx";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            // Two-minute connect and read limits (120 × 1000 ms).
            params.setConnectTimeout(120 * 1000);
            params.setReadTimeout(120 * 1000);
            params.addBodyParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));
            params.addBodyParameter("QueryCondition", "");
            params.addBodyParameter("PageSize", "");
            params.addBodyParameter("PageNumber", "");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String arg0) {
                    try {
                        getPreferensesUtil().saveString("SP_CLASS_LIST", arg0);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getPreferensesUtil().saveString(SPConst.SP_CLASS_LIST, response) exception");
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListeners() {
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        bottomBar.setTitleSize(12);
        // Each item pairs a fragment class with a title and two icons, shown in fl_container.
        // build is called only after all four are added.
        bottomBar
                .setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#999999", "#3ABEAB")
                .addItem(HomeFragment.class, "首页", R.mipmap.item1_before, R.mipmap.item1_after)
                .addItem(CourseTableFragment.class, "课表", R.mipmap.item2_before, R.mipmap.item2_after)
                .addItem(MessageFragment.class, "消息", R.mipmap.item3_before, R.mipmap.item3_after)
                .addItem(MyInfoFragment.class, "我的", R.mipmap.item4_before, R.mipmap.item4_after)
                .build();
    }

    @Override
    public void onHandler(int msgCode, int arg1, int arg2, Object obj) {
    }
}
