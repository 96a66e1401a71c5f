/*
 * Shows the attendance result of one sign-in session: how many students were expected, signed in
 * and missing, a percentage, and up to three names with gender icons for each group. initData
 * requires a ScheduleModel and a QuerySignInModel in the intent, and otherwise toasts and
 * finishes; initUI formats the session date and time from the schedule. loadData posts the
 * schedule, sign-in and school IDs to the QueryFinalSign service and fills the two student lists
 * from the JSON reply. It then signals onHandler, which renders both groups through
 * onLoadDataSuccess. Tapping a group opens StudentListActivity, and returning from the
 * not-signed-in list triggers a fresh loadData.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.QuerySignInModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 签到详情页
 * @ClassName:SignInDetailActivity
 */
@ContentView(R.layout.activity_sign_in_detail)
public class SignInDetailActivity extends BaseActivity {
	private static final String TAG=SignInDetailActivity.class.getSimpleName();
	
	/**
	 * Codes sent with handler.sendEmptyMessage by the request callbacks and matched in onHandler.
	 */
	private static final int HANDLER_MSG_LOAD_DATA_FAIL=1001;//获取列表失败
	private static final int HANDLER_MSG_LOAD_DATA_SUCCESS=1002;//获取列表成功
	
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	
	@ViewInject(R.id.shouldSignedInNumber)
	private TextView shouldSignedInNumber;//应到人数
	
	@ViewInject(R.id.signedInNumberText)
	private TextView signedInNumberText;//已到人数
	
	@ViewInject(R.id.unSignedInNumberText)
	private TextView unSignedInNumberText;//未到人数
	
	@ViewInject(R.id.dateText)
	private TextView dateText;
	
	@ViewInject(R.id.weekText)
	private TextView weekText;
	
	@ViewInject(R.id.timeText)
	private TextView timeText;
	
	/**
	 * 前3个已签到学生展示
	 */
	@ViewInject(R.id.signInStudentListView)
	private View signInStudentListView;
	
	/**
	 * Three fixed slots filled in list order from signedStudentList; onLoadDataSuccess hides the
	 * slots that have no student.
	 */
	@ViewInject(R.id.signInStudent1View)
	private View signInStudent1View;
	@ViewInject(R.id.signInStudent2View)
	private View signInStudent2View;
	@ViewInject(R.id.signInStudent3View)
	private View signInStudent3View;
	
	@ViewInject(R.id.signInStudent1Image)
	private ImageView signInStudent1Image;
	@ViewInject(R.id.signInStudent2Image)
	private ImageView signInStudent2Image;
	@ViewInject(R.id.signInStudent3Image)
	private ImageView signInStudent3Image;
	
	@ViewInject(R.id.signInStudent1NameText)
	private TextView signInStudent1NameText;
	@ViewInject(R.id.signInStudent2NameText)
	private TextView signInStudent2NameText;
	@ViewInject(R.id.signInStudent3NameText)
	private TextView signInStudent3NameText;
	
	@ViewInject(R.id.percentText)
	private TextView percentText;//签到百分比
	
	/*---------------------------------*/
	
	/**
	 * 前3个未签到学生的展示
	 */
	
	@ViewInject(R.id.noSignInStudentListView)
	private View noSignInStudentListView;
	
	/**
	 * Same three-slot layout as the signed-in group, filled from noSignedStudentList.
	 */
	@ViewInject(R.id.noSignInStudent1View)
	private View noSignInStudent1View;
	@ViewInject(R.id.noSignInStudent2View)
	private View noSignInStudent2View;
	@ViewInject(R.id.noSignInStudent3View)
	private View noSignInStudent3View;
	
	@ViewInject(R.id.noSignInStudent1Image)
	private ImageView noSignInStudent1Image;
	@ViewInject(R.id.noSignInStudent2Image)
	private ImageView noSignInStudent2Image;
	@ViewInject(R.id.noSignInStudent3Image)
	private ImageView noSignInStudent3Image;
	
	@ViewInject(R.id.noSignInStudent1NameText)
	private TextView noSignInStudent1NameText;
	@ViewInject(R.id.noSignInStudent2NameText)
	private TextView noSignInStudent2NameText;
	@ViewInject(R.id.noSignInStudent3NameText)
	private TextView noSignInStudent3NameText;
	
	
	
	/*----------------------------------*/
	
	private String date;
	private String week;
	private String time;
	
	private ScheduleModel scheduleModel;
	private QuerySignInModel querySignInModel;
	
	/**
	 * Replaced by StudentModel.create only when the reply has a non-empty array; otherwise the
	 * list emptied by loadData (or null on the first load) stays, and onLoadDataSuccess treats
	 * both cases as an empty group.
	 */
	private List<StudentModel> signedStudentList;//已签到列表
	private List<StudentModel> noSignedStudentList;//未签到列表
	
	
	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData(Intent paramIntent) {
		if(paramIntent!=null){
			// Both extras are needed: scheduleModel supplies ScheduleID and the header texts, and
			// querySignInModel supplies the SignInID for the request and for StudentListActivity.
			scheduleModel=(ScheduleModel) paramIntent.getSerializableExtra("ScheduleModel");
			querySignInModel=(QuerySignInModel) paramIntent.getSerializableExtra("QuerySignInModel");
			if(scheduleModel!=null&&querySignInModel!=null){
				loadData();
			}else{
				ToastUtil.showShortToast(mContext, "签到详情参数错误");
				finish();
			}
		}else{
			ToastUtil.showShortToast(mContext, "签到详情参数错误");
			finish();
		}
	}

	@Override
	protected void initUI() {
		toolbar.setNavigationIcon(R.mipmap.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		// A start or stop value shorter than the expected format throws
		// StringIndexOutOfBoundsException, which is swallowed here and leaves the header texts
		// unset.
		try{
			if(scheduleModel!=null){
				// Characters 0 to 9 are the date, and everything from index 10 is the time
				// including its leading space; the stop value is cut from index 11 so its space is
				// dropped, giving " HH:mm:ss-HH:mm:ss" in timeText.
				String startTime=scheduleModel.getStartTime();//2016-08-16 08:00:00
				if(startTime!=null){
					date=startTime.substring(0, 10);
					time=startTime.substring(10,startTime.length());
				}
				String stopTime=scheduleModel.getStopTime();//2016-08-16 09:00:00
				if(stopTime!=null){
					time+="-";
					time+=stopTime.substring(11,stopTime.length());
				}
				week=scheduleModel.getWeekName();
				
				dateText.setText(date);
				weekText.setText(week);
				timeText.setText(time);
			}
		}catch(Exception e){
			
		}
	}

	@Override
	public void onHandler(int paramInt1, int paramInt2, int paramInt3,
			Object paramObject) {
		// paramInt1 is compared with the codes the request callbacks send; any other value is
		// ignored.
		switch(paramInt1){
		case HANDLER_MSG_LOAD_DATA_FAIL:
			onLoadDataFail();
			break;
		case HANDLER_MSG_LOAD_DATA_SUCCESS:
			onLoadDataSuccess();
			break;
		}
	}
	
	@Event(type=View.OnClickListener.class, value={R.id.noSignInStudentListView,R.id.signInStudentListView})
	private void onBtnClick(View paramView){
		Intent intent=null;
		// Both branches pass the current list, the schedule and the sign-in ID as a string; only
		// the not-signed-in branch waits for a result, so only a return from that list triggers a
		// reload in onActivityResult.
		switch(paramView.getId()){
		case R.id.noSignInStudentListView://未签到学生列表查看
			 intent=new Intent(mContext, StudentListActivity.class);
			 intent.putExtra("STUDENT_TYPE", "STUDENT_TYPE_NOT_SIGNED_IN");
			 intent.putExtra("StudentModelList", (Serializable) noSignedStudentList);
			 intent.putExtra("ScheduleModel", scheduleModel);
			 intent.putExtra("SignInID", String.valueOf(querySignInModel.getId()));
			 startActivityForResult(intent, REQUEST_CODE_STUDENT_LIST);
			break;
			
		case R.id.signInStudentListView://已签到学生列表查看
			 intent=new Intent(mContext, StudentListActivity.class);
			 intent.putExtra("STUDENT_TYPE", "STUDENT_TYPE_SIGNED_IN");
			 intent.putExtra("StudentModelList", (Serializable) signedStudentList);
			 intent.putExtra("ScheduleModel", scheduleModel);
			 intent.putExtra("SignInID", String.valueOf(querySignInModel.getId()));
			 startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private static final int REQUEST_CODE_STUDENT_LIST=101;
	
	@Override
	protected void onActivityResult(int paramInt1, int paramInt2,Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Reloads for any result code, including a cancelled return, so the counts are fetched
		// again after leaving the not-signed-in list.
		if(REQUEST_CODE_STUDENT_LIST==paramInt1){
			loadData();
		}
	}
	
	private void onLoadDataSuccess(){
		LogUtil.i(TAG, "onLoadDataSuccess");
		try{
			hideProgressDialog();
			// The expected total is not sent by the server; it is the combined size of the two
			// lists.
			int shouldCount=0;//应签到人数
			if(noSignedStudentList!=null&&noSignedStudentList.size()>0){
				// Starts the expected total with the missing students; the signed-in count is
				// added further down.
				shouldCount=0+noSignedStudentList.size();
				unSignedInNumberText.setText(String.valueOf(noSignedStudentList.size()));
				noSignInStudentListView.setVisibility(View.VISIBLE);//显示未签到列表
				// A list longer than three still fills only the first three slots; the full list
				// opens through noSignInStudentListView.
				if(noSignedStudentList.size()>=3){
					StudentModel student1=noSignedStudentList.get(0);
					StudentModel student2=noSignedStudentList.get(1);
					StudentModel student3=noSignedStudentList.get(2);
					
					if(student1.isMan()){
						noSignInStudent1Image.setImageResource(R.mipmap.head_man);
					}else{
						noSignInStudent1Image.setImageResource(R.mipmap.head_woman);
					}
					
					noSignInStudent1NameText.setText(student1.getStudentName());
					
					if(student2.isMan()){
						noSignInStudent2Image.setImageResource(R.mipmap.head_man);
					}else{
						noSignInStudent2Image.setImageResource(R.mipmap.head_woman);
					}
					noSignInStudent2NameText.setText(student2.getStudentName());
					
					if(student3.isMan()){
						noSignInStudent3Image.setImageResource(R.mipmap.head_man);
					}else{
						noSignInStudent3Image.setImageResource(R.mipmap.head_woman);
					}
					noSignInStudent3NameText.setText(student3.getStudentName());
					
					noSignInStudent1View.setVisibility(View.VISIBLE);
					noSignInStudent2View.setVisibility(View.VISIBLE);
					noSignInStudent3View.setVisibility(View.VISIBLE);
					
				}else if(noSignedStudentList.size()==2){
					StudentModel student1=noSignedStudentList.get(0);
					StudentModel student2=noSignedStudentList.get(1);
					
					if(student1.isMan()){
						noSignInStudent1Image.setImageResource(R.mipmap.head_man);
					}else{
						noSignInStudent1Image.setImageResource(R.mipmap.head_woman);
					}
					noSignInStudent1NameText.setText(student1.getStudentName());
					if(student2.isMan()){
						noSignInStudent2Image.setImageResource(R.mipmap.head_man);
					}else{
						noSignInStudent2Image.setImageResource(R.mipmap.head_woman);
					}
					noSignInStudent2NameText.setText(student2.getStudentName());
					
					noSignInStudent1View.setVisibility(View.VISIBLE);
					noSignInStudent2View.setVisibility(View.VISIBLE);
					noSignInStudent3View.setVisibility(View.GONE);//上次加载的学生不再显示
				}else if(noSignedStudentList.size()==1){
					StudentModel student1=noSignedStudentList.get(0);
					if(student1.isMan()){
						noSignInStudent1Image.setImageResource(R.mipmap.head_man);
					}else{
						noSignInStudent1Image.setImageResource(R.mipmap.head_woman);
					}
					noSignInStudent1NameText.setText(student1.getStudentName());
					noSignInStudent1View.setVisibility(View.VISIBLE);
					noSignInStudent2View.setVisibility(View.GONE);
					noSignInStudent3View.setVisibility(View.GONE);
				}
			}else{
				// With no missing students, all three slots and the entry to the full list are
				// hidden, so names from a previous load do not stay visible.
				noSignInStudent1View.setVisibility(View.GONE);
				noSignInStudent2View.setVisibility(View.GONE);
				noSignInStudent3View.setVisibility(View.GONE);
				unSignedInNumberText.setText(String.valueOf(0));
				noSignInStudentListView.setVisibility(View.GONE);//隐藏未签到列表
			}
			
			if(signedStudentList!=null&&signedStudentList.size()>0){
				signedInNumberText.setText(String.valueOf(signedStudentList.size()));
				
				shouldCount+=signedStudentList.size();
				
				if(shouldCount!=0){
					// Integer arithmetic truncates: 6 signed of 8 expected gives 6*100/8 = 75%,
					// and 1 signed of 3 gives 33%.
					percentText.setText(signedStudentList.size()*100/shouldCount+"%");
				}
				
				signInStudentListView.setVisibility(View.VISIBLE);//显示已签到列表
				if(signedStudentList.size()>=3){
					StudentModel student1=signedStudentList.get(0);
					StudentModel student2=signedStudentList.get(1);
					StudentModel student3=signedStudentList.get(2);
					if(student1.isMan()){
						signInStudent1Image.setImageResource(R.mipmap.head_man);
					}else{
						signInStudent1Image.setImageResource(R.mipmap.head_woman);
					}
					
					signInStudent1NameText.setText(student1.getStudentName());
					
					if(student2.isMan()){
						signInStudent2Image.setImageResource(R.mipmap.head_man);
					}else{
						signInStudent2Image.setImageResource(R.mipmap.head_woman);
					}
					signInStudent2NameText.setText(student2.getStudentName());
					
					if(student3.isMan()){
						signInStudent3Image.setImageResource(R.mipmap.head_man);
					}else{
						signInStudent3Image.setImageResource(R.mipmap.head_woman);
					}
					signInStudent3NameText.setText(student3.getStudentName());
					
					signInStudent1View.setVisibility(View.VISIBLE);
					signInStudent2View.setVisibility(View.VISIBLE);
					signInStudent3View.setVisibility(View.VISIBLE);
					
				}else if(signedStudentList.size()==2){
					StudentModel student1=signedStudentList.get(0);
					StudentModel student2=signedStudentList.get(1);
					
					if(student1.isMan()){
						signInStudent1Image.setImageResource(R.mipmap.head_man);
					}else{
						signInStudent1Image.setImageResource(R.mipmap.head_woman);
					}
					
					signInStudent1NameText.setText(student1.getStudentName());
					if(student2.isMan()){
						signInStudent2Image.setImageResource(R.mipmap.head_man);
					}else{
						signInStudent2Image.setImageResource(R.mipmap.head_woman);
					}
					signInStudent2NameText.setText(student2.getStudentName());
					
					signInStudent1View.setVisibility(View.VISIBLE);
					signInStudent2View.setVisibility(View.VISIBLE);
					signInStudent3View.setVisibility(View.GONE);//上次加载的学生不再显示
				}else if(signedStudentList.size()==1){
					StudentModel student1=signedStudentList.get(0);
					if(student1.isMan()){
						signInStudent1Image.setImageResource(R.mipmap.head_man);
					}else{
						signInStudent1Image.setImageResource(R.mipmap.head_woman);
					}
					signInStudent1NameText.setText(student1.getStudentName());
					signInStudent1View.setVisibility(View.VISIBLE);
					signInStudent2View.setVisibility(View.GONE);
					signInStudent3View.setVisibility(View.GONE);
				}
				
			}else{
				// When nobody has signed in, the percentage is set to 0% directly instead of being
				// computed.
				signInStudent1View.setVisibility(View.GONE);
				signInStudent2View.setVisibility(View.GONE);
				signInStudent3View.setVisibility(View.GONE);
				signedInNumberText.setText("0");
				signInStudentListView.setVisibility(View.GONE);//隐藏已签到列表
				percentText.setText("0%");
			}
			// Set last so it includes both groups; for example, 2 missing plus 6 signed shows 8.
			shouldSignedInNumber.setText(String.valueOf(shouldCount));
			
		}catch(Exception e){
			
		}
	}
	
	private void onLoadDataFail(){
		LogUtil.i(TAG, "onLoadDataFail");
		hideProgressDialog();
		ToastUtil.showShortToast(mContext, "数据加载失败");
	}
	
	/**
	 *  查询某次签到的签到状况
	 */
	private void loadData() {
		LogUtil.i(TAG, "queryFinalSign");
		try{
			// Clearing both lists first means an empty array in the next reply leaves the group
			// empty instead of showing the names from the last load.
			if(noSignedStudentList!=null){
				noSignedStudentList.clear();
			}
			
			if(signedStudentList!=null){
				signedStudentList.clear();
			}
			// Without both models, no request is sent and no progress dialog is shown.
			if(scheduleModel!=null&&querySignInModel!=null){
					showProgressDialog();
					String url=RequestUrlConstants.SERVERURL+"/Interface/App/Active/QueryFinalSign.ashx";
					BaseRequestParams params=new BaseRequestParams();
					params.setUri(url);
					
					params.addBodyParameter("ScheduleID",String.valueOf(scheduleModel.getScheduleID()));
					params.addBodyParameter("SignInID",String.valueOf(querySignInModel.getId()));
					
					// The school ID is read from stored preferences under SP_SCHOOL_ID rather than
					// from the intent.
					params.addBodyParameter("SchoolID",getPreferensesUtil().getString("SP_SCHOOL_ID"));
					
					x.http().post(params, new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(Callback.CancelledException paramCancelledException) {

						}
						 
						@Override
						public void onError(Throwable paramThrowable,boolean paramBoolean) {
							handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
						}
						@Override
						public void onFinished() {
							
						}
					 
						@Override
						public void onSuccess(String paramResultInfo) {
							try{
								JSONObject result=new JSONObject(paramResultInfo);
								// Success needs a Success field equal to true; a missing or false
								// Success falls through to the fail message below.
								if(result.has("Success")){
									boolean success=result.getBoolean("Success");
									if(success){
										if(result.get("Value")!=null){//取到数据
											JSONObject value=result.getJSONObject("Value");
											if(value!=null){
												// The signed array is read only when nosigned is
												// present, and getJSONArray throws if signed is
												// missing, which the catch turns into the fail
												// message.
												if(value.has("nosigned")){
													JSONArray nosignedArray=value.getJSONArray("nosigned");
													if(nosignedArray!=null&&nosignedArray.length()>0){
														noSignedStudentList=StudentModel.create(nosignedArray);//返回List<StudentModel>
													}
													JSONArray signedArray=value.getJSONArray("signed");
													if(signedArray!=null&&signedArray.length()>0){
														signedStudentList=StudentModel.create(signedArray);
													}
												}
											}
										}
										// Success is reported even when Value holds neither array,
										// in which case onLoadDataSuccess shows both groups as
										// empty.
										handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_SUCCESS);
										return;
									}
								}
								handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
							}catch(Exception e){
								handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
							}
						}
					});
				
			}
		}catch(Exception e){
			
		}
	}
}
