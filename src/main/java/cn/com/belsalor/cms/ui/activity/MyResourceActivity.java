/*
 * Shows how much of the teacher's upload video quota is used, as a progress bar and a text in
 * megabytes, and opens the record, video and document screens. initData first fills the four size
 * fields from preferences and draws them, so cached values show at once, then loadSpaceData asks
 * the server for fresh values. The callback overwrites and saves each size the reply carries and
 * posts a code to the inherited handler. onHandler then redraws through refreshUI or shows a
 * failure toast.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.view.CustomProgress;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * Title: MyResourceActivity
 * Description: 教师我的资源页面
 */
@ContentView(value = R.layout.activity_my_resource)
public class MyResourceActivity extends BaseActivity {

	private static final String TAG = MyResourceActivity.class.getSimpleName();

	private static final int HANDLER_MSG_LOAD_SPACE_DATA_SUCCESS = 1001;
	private static final int HANDLER_MSG_LOAD_SPACE_DATA_FAIL = 1002;

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.custom_progress)
	private CustomProgress customProgress;

	@ViewInject(R.id.spaceInfoText)
	private TextView spaceInfoText;

	@ViewInject(R.id.recordVideoView)
	private View recordVideoView;

	@ViewInject(R.id.myVideoView)
	private View myVideoView;

	@ViewInject(R.id.myDocView)
	private View myDocView;

	/**
	 * Sizes in bytes, since refreshUI divides by 1024 twice for megabytes; only the upload pair
	 * feeds the display.
	 */
	private long totalRecordVideoSize = 0;
	private long totalUploadVideoSize = 0;

	/**
	 * 0 means no value yet, and refreshUI draws nothing while the upload maximum is 0.
	 */
	private long maxRecordVideoSize = 0;
	private long maxUploadVideoSize = 0;

	/**
	 * 初始化数据
	 * 
	 * @param intent
	 */
	@Override
	protected void initData(Intent intent) {
		totalRecordVideoSize = getPreferensesUtil().getLong("SP_TOTAL_RECORD_VIDEO_SIZE", 0);
		totalUploadVideoSize = getPreferensesUtil().getLong("SP_TOTAL_UPLOAD_VIDEO_SIZE", 0);
		maxRecordVideoSize = getPreferensesUtil().getLong("SP_MAX_RECORD_VIDEO_SIZE", 0);
		// This key must match the one saveLong writes in loadSpaceData, or the cached maximum
		// never comes back.
		maxUploadVideoSize = getPreferensesUtil().getLong("maxUploadVideoSize", 0);
		refreshUI();
		loadSpaceData();
	}

	/**
	 * Maps each of the three entries to its activity; an id outside the switch leaves intent null
	 * and nothing starts.
	 */
	@Event(value = { R.id.recordVideoView, R.id.myVideoView, R.id.myDocView }, type = View.OnClickListener.class)
	private void onBtnClick(View view) {
		int id = view.getId();

		Intent intent = null;

		switch (id) {
		case R.id.recordVideoView:
			intent = new Intent(mContext, CourseRecordVideoActivity.class);
			break;
		case R.id.myVideoView:
			intent = new Intent(mContext, MyVideoActivity.class);
			break;
		case R.id.myDocView:
			intent = new Intent(mContext, MyDocActivity.class);
			break;
		}

		if (intent != null)
			startActivity(intent);
	}
	
	/**
	 * 加载剩余存储空间数据
	 */
	private void loadSpaceData() {
		LogUtil.i(TAG, "loadSpaceData");
		try {
			// Both result handlers hide the dialog, but a reply without Success sends no code, so
			// neither runs.
			showProgressDialog();
			String url = RequestUrlConstants.SERVERURL
					+ "/Interface/App/Teacher/GetMyStorageSpace";

			BaseRequestParams params = new BaseRequestParams();
			params.setUri(url);
			params.addBodyParameter("TeacherID", getPreferensesUtil().getString("SP_USER_ID"));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					handler.sendEmptyMessage(HANDLER_MSG_LOAD_SPACE_DATA_FAIL);
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);

						if (jsonObject.has("Success")) {
							if( jsonObject.getBoolean("Success") ) {
								// getJSONObject throws if Value is missing or not an object, which
								// lands in the catch and posts failure.
								JSONObject resObject = jsonObject.getJSONObject("Value");
	
								if( resObject != null ) {
									// Each size is updated and saved only when present and not
									// null, so absent ones keep their cached value.
									if( resObject.has("TotalUploadVideoSize") && !resObject.isNull("TotalUploadVideoSize") ) {
										totalUploadVideoSize = resObject.getLong("TotalUploadVideoSize");
										getPreferensesUtil().saveLong("SP_TOTAL_UPLOAD_VIDEO_SIZE", totalUploadVideoSize);
									}
									if( resObject.has("MaxUploadVideoSize") && !resObject.isNull("MaxUploadVideoSize") ) {
										maxUploadVideoSize = resObject.getLong("MaxUploadVideoSize");
										getPreferensesUtil().saveLong("maxUploadVideoSize", maxUploadVideoSize);
									}
									if( resObject.has("TotalRecordVideoSize") && !resObject.isNull("TotalRecordVideoSize") ) {
										totalRecordVideoSize = resObject.getLong("TotalRecordVideoSize");
										getPreferensesUtil().saveLong("SP_TOTAL_RECORD_VIDEO_SIZE", totalRecordVideoSize);
									}
									if( resObject.has("MaxRecordVideoSize") && !resObject.isNull("MaxRecordVideoSize") ) {
										maxRecordVideoSize = resObject.getLong("MaxRecordVideoSize");
										getPreferensesUtil().saveLong("SP_MAX_RECORD_VIDEO_SIZE", maxRecordVideoSize);
									}
									handler.sendEmptyMessage(HANDLER_MSG_LOAD_SPACE_DATA_SUCCESS);
								}
							} else {
								handler.sendEmptyMessage(HANDLER_MSG_LOAD_SPACE_DATA_FAIL);
							}
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(HANDLER_MSG_LOAD_SPACE_DATA_FAIL);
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
		toolbar.setNavigationIcon(R.mipmap.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onHandler(int msgCode, int arg1, int arg2, Object obj) {
		switch (msgCode) {
		case HANDLER_MSG_LOAD_SPACE_DATA_SUCCESS:
			onLoadSpaceDataSuccess();
			break;
		case HANDLER_MSG_LOAD_SPACE_DATA_FAIL:
			onLoadSpaceDataFail();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载剩余存储空间成功
	 */
	private void onLoadSpaceDataSuccess() {
		LogUtil.i(TAG, "onLoadSpaceDataSuccess");
		hideProgressDialog();
		refreshUI();
	}
	
	/**
	 * 刷新UI
	 */
	private void refreshUI() {
		// Guards the division; with a 0 maximum the bar and text keep whatever they showed before.
		if( maxUploadVideoSize != 0 ) {
			// Rounded percentage: 52428800 used of 209715200 bytes gives 25. Usage above the
			// maximum yields more than 100 and is passed on as is.
			int percent = (int) Math.rint(totalUploadVideoSize * 100.0 / maxUploadVideoSize);
			customProgress.setmTotalProgress(100);
			customProgress.setProgress(percent);
			
			// Bytes become megabytes rounded half up to two places. The used figure is printed
			// through floatValue and the maximum as a BigDecimal, so 50 MB of 200 reads "50.0M /
			// 200.00M".
			BigDecimal totalUploadVideoBigDecimal = new BigDecimal(totalUploadVideoSize * 1.0 / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal maxUploadVideoBigDecimal = new BigDecimal(maxUploadVideoSize * 1.0 / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP);
			String text = totalUploadVideoBigDecimal.floatValue() + "M / " + maxUploadVideoBigDecimal + "M";
			spaceInfoText.setText(text);
		}
	}

	/**
	 * 加载剩余存储空间失败
	 */
	private void onLoadSpaceDataFail() {
		LogUtil.i(TAG, "onLoadSpaceDataFail");
		hideProgressDialog();
		ToastUtil.showShortToast(mContext, "加载剩余存储空间数据失败");
	}
}
