/*
 * Shows the answer statistics for one test question: it reads a schedule and a test record from
 * the launching intent, posts their IDs to the server, and parses the JSON "Value" array into one
 * statistics model per answer option. The network callback only sends handler messages; onHandler
 * then runs onLoadDataSuccess or onLoadDataFail on the UI side. onLoadDataSuccess sorts the
 * options into unanswered, correct and wrong groups and fills three panels. Each panel shows a
 * count, a percentage and up to three student names with avatars. It then draws a bar chart with
 * one bar per option. The activity is its own X-axis label formatter, reading labels from the
 * xVals list built during that sorting. Tapping a panel turns that group's results into
 * StudentModel objects and opens StudentListActivity.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.model.StudentTestResultModel;
import cn.com.belsalor.cms.model.TestRecordModel;
import cn.com.belsalor.cms.model.TestStasticsModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * UI之测试详情页面
 */
@ContentView(R.layout.activity_test_details)
public class TestDetailActivity extends BaseActivity implements IAxisValueFormatter {

	/**
	 * Tag passed to LogUtil so this screen's log lines can be filtered.
	 */
	private static final String TAG = "TestDetailActivity";

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.barChart)
	private BarChart barChart;

	/**
	 * One model per answer option, set by the network callback and read later by onLoadDataSuccess
	 * and setData; it stays null if the server returns an empty "Value" array.
	 */
	private List<TestStasticsModel> testStasticsModelList;
	/**
	 * Holds the option whose label is "未答题", the option matching the right answer, and every other
	 * option; onBtnClick reads these groups again to build the full student lists.
	 */
	private TestStasticsModel noAnswerTest;
	private TestStasticsModel rightAnswerTest;
	private List<TestStasticsModel> wrongAnswerTest = new ArrayList<>();

	private int noAnswerStudentNumber;// 未答题学生数量
	private int rightAnswerStudentNumber;// 正确答案的学生数量
	/**
	 * For wrong answers this is the total across all wrong options, not the count of any single
	 * option.
	 */
	private int wrongAnswerStudentNumber;// 错误答案的学生数量
	//----------------------------------------------------------------------
	@ViewInject(R.id.noAnswerText)
	private TextView noAnswerText; // 未答题文字
	/**
	 * Each panel has three slots, each made of an avatar, a name and a container; only as many
	 * slots are shown as there are students, up to three.
	 */
	@ViewInject(R.id.noAnswerStudent1Image)
	private ImageView noAnswerStudent1Image;
	@ViewInject(R.id.noAnswerStudent1NameText)
	private TextView noAnswerStudent1NameText;
	@ViewInject(R.id.noAnswerStudent1View)
	private View noAnswerStudent1View;
	@ViewInject(R.id.noAnswerStudent2Image)
	private ImageView noAnswerStudent2Image;
	@ViewInject(R.id.noAnswerStudent2NameText)
	private TextView noAnswerStudent2NameText;
	@ViewInject(R.id.noAnswerStudent2View)
	private View noAnswerStudent2View;
	@ViewInject(R.id.noAnswerStudent3Image)
	private ImageView noAnswerStudent3Image;
	@ViewInject(R.id.noAnswerStudent3NameText)
	private TextView noAnswerStudent3NameText;
	@ViewInject(R.id.noAnswerStudent3View)
	private View noAnswerStudent3View;
	/**
	 * Clickable container for the whole unanswered panel; it is one of the three views wired to
	 * onBtnClick.
	 */
	@ViewInject(R.id.noAnswerStudentListView)
	private View noAnswerStudentListView;
	//----------------------------------------------------------------------
	@ViewInject(R.id.rightAnswerText)
	private TextView rightAnswerText; // 正确答案文字

	@ViewInject(R.id.rightStudent1Image)
	private ImageView rightStudent1Image;
	@ViewInject(R.id.rightStudent1NameText)
	private TextView rightStudent1NameText;
	@ViewInject(R.id.rightStudent1View)
	private View rightStudent1View;
	@ViewInject(R.id.rightStudent2Image)
	private ImageView rightStudent2Image;
	@ViewInject(R.id.rightStudent2NameText)
	private TextView rightStudent2NameText;
	@ViewInject(R.id.rightStudent2View)
	private View rightStudent2View;
	@ViewInject(R.id.rightStudent3Image)
	private ImageView rightStudent3Image;
	@ViewInject(R.id.rightStudent3NameText)
	private TextView rightStudent3NameText;
	@ViewInject(R.id.rightStudent3View)
	private View rightStudent3View;
	@ViewInject(R.id.rightStudentListView)
	private View rightStudentListView;
	//----------------------------------------------------------------------
	@ViewInject(R.id.wrongAnswerText)
	private TextView wrongAnswerText; // 错误答案文字

	@ViewInject(R.id.wrongStudent1Image)
	private ImageView wrongStudent1Image;
	@ViewInject(R.id.wrongStudent1NameText)
	private TextView wrongStudent1NameText;
	@ViewInject(R.id.wrongStudent1View)
	private View wrongStudent1View;
	@ViewInject(R.id.wrongStudent2Image)
	private ImageView wrongStudent2Image;
	@ViewInject(R.id.wrongStudent2NameText)
	private TextView wrongStudent2NameText;
	@ViewInject(R.id.wrongStudent2View)
	private View wrongStudent2View;
	@ViewInject(R.id.wrongStudent3Image)
	private ImageView wrongStudent3Image;
	@ViewInject(R.id.wrongStudent3NameText)
	private TextView wrongStudent3NameText;
	@ViewInject(R.id.wrongStudent3View)
	private View wrongStudent3View;
	@ViewInject(R.id.wrongStudentListView)
	private View wrongStudentListView;
	//----------------------------------------------------------------------
	private List<String> xVals = new ArrayList<>();

	/**
	 * Both models come from the intent extras and must be non-null before any request is sent.
	 */
	private ScheduleModel scheduleModel;
	private TestRecordModel testRecordModel;

	/**
	 * Overwritten for every option in the sorting loop, so the value from the last non-null option
	 * is the one kept.
	 */
	private String rightAnswer; // 正确答案
	/**
	 * Set from the first option's question title and used as the label of the chart's data set.
	 */
	private String chartDescription; // 图表下方标题描述
	/**
	 * Total students across all options, summed in onLoadDataSuccess; it is the denominator of
	 * every percentage and drives the Y-axis maximum.
	 */
	private int studentNumber = 0;
	//----------------------------------------------------------------------
	private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
	private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;

	/**
	 * 初始化数据
	 * 
	 * @param intent
	 */
	@Override
	protected void initData(Intent intent) {
		// With a null intent nothing is loaded and the screen is not closed.
		if (intent != null) {
			scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
			testRecordModel = (TestRecordModel) intent.getSerializableExtra("TestRecordModel");
			// Both extras are required; if either is missing the user sees a parameter error toast
			// and the activity finishes.
			if (scheduleModel != null && testRecordModel != null) {
				loadData();
			} else {
				ToastUtil.showShortToast(mContext, "测验统计参数错误");
				finish();
			}
		}
	}

	/**
	 * 加载测验统计数据
	 * Load test Statistics data
	 */
	private void loadData() {

		LogUtil.i(TAG, "loadData");

		try {

			// Repeats the initData check so the method cannot send a request with a missing ID.
			if (testRecordModel == null || scheduleModel == null) {
				return;
			}
			// The dialog is hidden only in onLoadDataSuccess or onLoadDataFail, so every path that
			// should end loading has to send one of the two messages.
			showProgressDialog();

			// Endpoint path appended to the configured server base URL.
			String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/QueryFinalTest.ashx";
			BaseRequestParams params = new BaseRequestParams();
			params.setUri(url);
			// Both IDs are sent as string form fields in the POST body.
			params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
			params.addBodyParameter("TestID", String.valueOf(testRecordModel.getId()));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onError(Throwable throwable, boolean b) {
					// Network or server errors go to the failure message, which hides the dialog
					// and shows a toast.
					handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
				}

				@Override
				public void onSuccess(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						// A missing "Success" key is treated the same as "Success": false.
						if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
							JSONArray jsonArray = jsonObject.getJSONArray("Value");
							// An empty array still counts as success; the list keeps its previous
							// value, so on a first load onLoadDataSuccess finds nothing and only
							// hides the dialog.
							if (jsonArray != null && jsonArray.length() > 0) {
								testStasticsModelList = TestStasticsModel.create(jsonArray);
							}
							handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_SUCCESS);
						} else {
							handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
						}
					} catch (Exception e) {
						// A malformed JSON body or a parsing failure inside
						// TestStasticsModel.create ends in the failure message.
						handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
					}
				}

				// Cancellation sends no message, so neither result handler runs for a cancelled
				// request.
				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});
		} catch (Exception ignored) {

		}
	}

	/**
	 * 初始化UI
	 */
	@Override
	protected void initUI() {
		// The back arrow in the toolbar closes the screen.
		toolbar.setNavigationIcon(R.mipmap.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The chart stays invisible until setData receives data and shows it.
		barChart.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化控件事件监听器
	 */
	@Override
	protected void initListeners() {
	}

	/**
	 * 拦截Handler
	 *
	 * @param msgCode Handler消息码
	 * @param arg1    附加参数
	 * @param arg2    附加参数
	 * @param msgData Handler消息体（强转为对应的对象）
	 */
	@Override
	public void onHandler(int msgCode, int arg1, int arg2, Object msgData) {

		// Routes the two load messages to their handlers and ignores any other code.
		switch (msgCode) {
			case HANDLER_MSG_LOAD_DATA_SUCCESS: // 加载数据成功
				onLoadDataSuccess();
				break;
			case HANDLER_MSG_LOAD_DATA_FAIL: // 加载数据失败
				onLoadDataFail();
				break;
			default:
				break;
		}
	}

	/**
	 * 加载数据成功
	 * test statistics
	 */
	private void onLoadDataSuccess() {

		LogUtil.i(TAG, "onLoadDataSuccess");

		hideProgressDialog();

		// With no statistics nothing below runs: the panels keep their layout state and the chart
		// stays hidden.
		if(testStasticsModelList != null && testStasticsModelList.size() > 0){
			List<BarEntry> barEntryList = new ArrayList<>();
			for (TestStasticsModel model : testStasticsModelList){

				// Bar x positions are barEntryList.size()+1, so the first option sits at x=1;
				// getFormattedValue subtracts 1 to find its label in xVals. For options "A", "B"
				// and "未答题", the bars land at x=1, 2 and 3.
				if(model != null){
					String itemStr = model.getItem();
					if(!xVals.contains(itemStr)){
						xVals.add(itemStr);
					}
					List<StudentTestResultModel> studentTestResultModelList = model.getStudentTestResultModelList();
					if(studentTestResultModelList != null){
						// A null student list adds nothing to the total and gives a bar of height
						// 0.
						studentNumber = studentNumber + studentTestResultModelList.size();
						barEntryList.add(new BarEntry(barEntryList.size()+1, studentTestResultModelList.size()));
					}else{
						barEntryList.add(new BarEntry(barEntryList.size()+1, 0));
					}
					// The "未答题" label is tested first, then equality with the right answer; every
					// remaining option counts as wrong. With right answer "B" and options A, B, C
					// and 未答题, B is correct and A and C go to wrongAnswerTest.
					rightAnswer = model.getRightAnswer();
					if("未答题".equals(itemStr)){ // 未答题
						noAnswerTest = model;
					}else if(rightAnswer.equals(itemStr)){ // 正确的答题
						rightAnswerTest = model;
					}else{
						wrongAnswerTest.add(model);
					}
				}
			}
			/** 未答题信息 */
			if(noAnswerTest != null){
				List<StudentTestResultModel> studentTestResultModelList = noAnswerTest.getStudentTestResultModelList();
				if(studentTestResultModelList != null && studentTestResultModelList.size() > 0){
					noAnswerStudentNumber = studentTestResultModelList.size();
					// Integer division truncates the percentage: 2 unanswered out of 30 gives
					// 200/30 = 6%.
					noAnswerText.setText(noAnswerStudentNumber + "人 未答率 " + noAnswerStudentNumber*100/studentNumber + "%");
					// One student shows slot 1 and two show slots 1 and 2. Three or more show only
					// the first three names; the full list is reached by tapping the panel.
					if(noAnswerStudentNumber == 1){
						noAnswerStudentListView.setVisibility(View.VISIBLE);
						noAnswerStudent1View.setVisibility(View.VISIBLE);
						noAnswerStudent1NameText.setText(studentTestResultModelList.get(0).getStudentName());
						// isSex() true selects the male avatar and false the female one; the same
						// mapping is used in every slot below.
						if(studentTestResultModelList.get(0).isSex()){ // 性别
							noAnswerStudent1Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							noAnswerStudent1Image.setBackgroundResource(R.mipmap.head_woman);
						}
					}else if(noAnswerStudentNumber == 2){
						noAnswerStudentListView.setVisibility(View.VISIBLE);
						noAnswerStudent1View.setVisibility(View.VISIBLE);
						noAnswerStudent1NameText.setText(studentTestResultModelList.get(0).getStudentName());
						noAnswerStudent2View.setVisibility(View.VISIBLE);
						noAnswerStudent2NameText.setText(studentTestResultModelList.get(1).getStudentName());
						if(studentTestResultModelList.get(0).isSex()){ // 性别
							noAnswerStudent1Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							noAnswerStudent1Image.setBackgroundResource(R.mipmap.head_woman);
						}
						if(studentTestResultModelList.get(1).isSex()){ // 性别
							noAnswerStudent2Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							noAnswerStudent2Image.setBackgroundResource(R.mipmap.head_woman);
						}
					}else{
						noAnswerStudentListView.setVisibility(View.VISIBLE);
						noAnswerStudent1View.setVisibility(View.VISIBLE);
						noAnswerStudent1NameText.setText(studentTestResultModelList.get(0).getStudentName());
						noAnswerStudent2View.setVisibility(View.VISIBLE);
						noAnswerStudent2NameText.setText(studentTestResultModelList.get(1).getStudentName());
						noAnswerStudent3View.setVisibility(View.VISIBLE);
						noAnswerStudent3NameText.setText(studentTestResultModelList.get(2).getStudentName());
						if(studentTestResultModelList.get(0).isSex()){ // 性别
							noAnswerStudent1Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							noAnswerStudent1Image.setBackgroundResource(R.mipmap.head_woman);
						}
						if(studentTestResultModelList.get(1).isSex()){ // 性别
							noAnswerStudent2Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							noAnswerStudent2Image.setBackgroundResource(R.mipmap.head_woman);
						}
						if(studentTestResultModelList.get(2).isSex()){ // 性别
							noAnswerStudent3Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							noAnswerStudent3Image.setBackgroundResource(R.mipmap.head_woman);
						}
					}
				}else{
					// An unanswered option with no students hides the name list, and the count
					// text is left unchanged.
					noAnswerStudentNumber = 0;
					noAnswerStudentListView.setVisibility(View.GONE);
				}
			}else{
				noAnswerStudentNumber = 0;
				noAnswerStudentListView.setVisibility(View.GONE);
			}
			/** 正确的答案 */
			if(rightAnswerTest != null){
				// Same slot logic as the unanswered panel; for example, 12 correct out of 40 shows
				// "12人 正确率 30%".
				List<StudentTestResultModel> studentTestResultModelList = rightAnswerTest.getStudentTestResultModelList();
				if(studentTestResultModelList != null && studentTestResultModelList.size() > 0){
					rightAnswerStudentNumber = studentTestResultModelList.size();
					rightAnswerText.setText(rightAnswerStudentNumber + "人 正确率 " + rightAnswerStudentNumber*100/studentNumber + "%");
					if(rightAnswerStudentNumber == 1){
						rightStudentListView.setVisibility(View.VISIBLE);
						rightStudent1View.setVisibility(View.VISIBLE);
						rightStudent1NameText.setText(studentTestResultModelList.get(0).getStudentName());
						if(studentTestResultModelList.get(0).isSex()){ // 性别
							rightStudent1Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							rightStudent1Image.setBackgroundResource(R.mipmap.head_woman);
						}
					}else if(rightAnswerStudentNumber == 2){
						rightStudentListView.setVisibility(View.VISIBLE);
						rightStudent1View.setVisibility(View.VISIBLE);
						rightStudent1NameText.setText(studentTestResultModelList.get(0).getStudentName());
						rightStudent2View.setVisibility(View.VISIBLE);
						rightStudent2NameText.setText(studentTestResultModelList.get(1).getStudentName());
						if(studentTestResultModelList.get(0).isSex()){ // 性别
							rightStudent1Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							rightStudent1Image.setBackgroundResource(R.mipmap.head_woman);
						}
						if(studentTestResultModelList.get(1).isSex()){ // 性别
							rightStudent2Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							rightStudent2Image.setBackgroundResource(R.mipmap.head_woman);
						}
					}else{
						rightStudentListView.setVisibility(View.VISIBLE);
						rightStudent1View.setVisibility(View.VISIBLE);
						rightStudent1NameText.setText(studentTestResultModelList.get(0).getStudentName());
						rightStudent2View.setVisibility(View.VISIBLE);
						rightStudent2NameText.setText(studentTestResultModelList.get(1).getStudentName());
						rightStudent3View.setVisibility(View.VISIBLE);
						rightStudent3NameText.setText(studentTestResultModelList.get(2).getStudentName());
						if(studentTestResultModelList.get(0).isSex()){ // 性别
							rightStudent1Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							rightStudent1Image.setBackgroundResource(R.mipmap.head_woman);
						}
						if(studentTestResultModelList.get(1).isSex()){ // 性别
							rightStudent2Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							rightStudent2Image.setBackgroundResource(R.mipmap.head_woman);
						}
						if(studentTestResultModelList.get(2).isSex()){ // 性别
							rightStudent3Image.setBackgroundResource(R.mipmap.head_man);
						}else{
							rightStudent3Image.setBackgroundResource(R.mipmap.head_woman);
						}
					}
				}
			}else{
				// Used when no option's label equals the right answer.
				rightAnswerText.setText("0人 正确率 0%");
				rightStudentListView.setVisibility(View.GONE);
			}
			/** 错误的答案 */
			if(wrongAnswerTest != null && wrongAnswerTest.size() > 0){
				// Students from every wrong option are merged in option order, so the three
				// visible slots show the first students of the earliest wrong options.
				List<StudentTestResultModel> wrongAnswerStudentList = new ArrayList<>();
				for (TestStasticsModel model : wrongAnswerTest){
					if(model != null){
						List<StudentTestResultModel> studentTestResultModelList = model.getStudentTestResultModelList();
						if(studentTestResultModelList != null && studentTestResultModelList.size() > 0){
							wrongAnswerStudentList.addAll(studentTestResultModelList);
						}
					}
				}
				wrongAnswerStudentNumber = wrongAnswerStudentList.size();
				// The ternary keeps the rate at 0 when studentNumber is 0; for example, 5 wrong
				// out of 40 gives 500/40 = 12%.
				wrongAnswerText.setText(wrongAnswerStudentNumber + "人 错误率 " + (studentNumber > 0 ? wrongAnswerStudentNumber*100/studentNumber : 0) + "%");
				// Wrong options can exist with no students in them; in that case the list is
				// hidden while the text shows "0人".
				if(wrongAnswerStudentNumber == 0){
					wrongStudentListView.setVisibility(View.GONE);
				}else if(wrongAnswerStudentNumber == 1){
					wrongStudentListView.setVisibility(View.VISIBLE);
					wrongStudent1View.setVisibility(View.VISIBLE);
					wrongStudent1NameText.setText(wrongAnswerStudentList.get(0).getStudentName());
					if(wrongAnswerStudentList.get(0).isSex()){ // 性别
						wrongStudent1Image.setBackgroundResource(R.mipmap.head_man);
					}else{
						wrongStudent1Image.setBackgroundResource(R.mipmap.head_woman);
					}
				}else if(wrongAnswerStudentNumber == 2){
					wrongStudentListView.setVisibility(View.VISIBLE);
					wrongStudent1View.setVisibility(View.VISIBLE);
					wrongStudent1NameText.setText(wrongAnswerStudentList.get(0).getStudentName());
					wrongStudent2View.setVisibility(View.VISIBLE);
					wrongStudent2NameText.setText(wrongAnswerStudentList.get(1).getStudentName());
					if(wrongAnswerStudentList.get(0).isSex()){ // 性别
						wrongStudent1Image.setBackgroundResource(R.mipmap.head_man);
					}else{
						wrongStudent1Image.setBackgroundResource(R.mipmap.head_woman);
					}
					if(wrongAnswerStudentList.get(1).isSex()){ // 性别
						wrongStudent2Image.setBackgroundResource(R.mipmap.head_man);
					}else{
						wrongStudent2Image.setBackgroundResource(R.mipmap.head_woman);
					}
				}else{
					wrongStudentListView.setVisibility(View.VISIBLE);
					wrongStudent1View.setVisibility(View.VISIBLE);
					wrongStudent1NameText.setText(wrongAnswerStudentList.get(0).getStudentName());
					wrongStudent2View.setVisibility(View.VISIBLE);
					wrongStudent2NameText.setText(wrongAnswerStudentList.get(1).getStudentName());
					wrongStudent3View.setVisibility(View.VISIBLE);
					wrongStudent3NameText.setText(wrongAnswerStudentList.get(2).getStudentName());
					if(wrongAnswerStudentList.get(0).isSex()){ // 性别
						wrongStudent1Image.setBackgroundResource(R.mipmap.head_man);
					}else{
						wrongStudent1Image.setBackgroundResource(R.mipmap.head_woman);
					}
					if(wrongAnswerStudentList.get(1).isSex()){ // 性别
						wrongStudent2Image.setBackgroundResource(R.mipmap.head_man);
					}else{
						wrongStudent2Image.setBackgroundResource(R.mipmap.head_woman);
					}
					if(wrongAnswerStudentList.get(2).isSex()){ // 性别
						wrongStudent3Image.setBackgroundResource(R.mipmap.head_man);
					}else{
						wrongStudent3Image.setBackgroundResource(R.mipmap.head_woman);
					}
				}
			}else{
				wrongAnswerText.setText("0人 错误率 0%");
				wrongStudentListView.setVisibility(View.GONE);
			}
			// The chart is drawn last, after the loop has filled xVals and studentNumber, which
			// setData and the axis formatter read.
			setData(barEntryList);
		}
	}

	/**
	 * 设置数据
	 *
	 * @param barEntryList 条目集合
	 */
	private void setData(List<BarEntry> barEntryList) {

		// The chart is made visible here and styled as a static display, so touch and pinch zoom
		// are off.
		barChart.setVisibility(View.VISIBLE);
		barChart.setBackgroundColor(Color.TRANSPARENT);
		barChart.setTouchEnabled(false);
		barChart.setPinchZoom(false);
		barChart.setDrawGridBackground(false);

		Description description = new Description();
		// An empty description text keeps the library's corner description from showing.
		description.setText("");
		barChart.setDescription(description);// 设置图表右下角的描述信息

		if(testStasticsModelList != null && testStasticsModelList.size() > 0){
			TestStasticsModel testStasticsModel = testStasticsModelList.get(0);
			if(testStasticsModel != null){
				// Only the first option's question title is used; all options belong to the same
				// question.
				chartDescription = testStasticsModel.getQuestionTitle();
			}
		}

		// 可视区域底部的X坐标轴设置
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X坐标轴位置，默认为顶部（上面）
		xAxis.setDrawGridLines(false);// 不绘制网格线
		// The activity's own getFormattedValue turns bar positions into option labels.
		xAxis.setValueFormatter(this); // 设置X轴文字描述

		// With a single option, an extra "已作答" label and a zero-height bar at the next position
		// are added, so the axis has two categories. If only "未答题" came back, the bars are 未答题 at
		// x=1 and 已作答 at x=2 with height 0.
		if(xVals.size() == 1){
			xVals.add("已作答");
			barEntryList.add(new BarEntry(barEntryList.size()+1, 0));
		}
		// Asks for one label per option; false means the count is not forced exactly.
		xAxis.setLabelCount(xVals.size(), false);

		// 可视区域左侧的Y坐标轴设置
		YAxis axisLeft = barChart.getAxisLeft();
		// Left Y-axis labels are shown as whole student counts.
		axisLeft.setValueFormatter(new IAxisValueFormatter() {//y坐标轴的数值格式
			@Override
			public String getFormattedValue(float v, AxisBase axisBase) {
				return String.valueOf((int)v);
			}
		});
		axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//设置Y轴位置
		// Leaves 15% empty space above the tallest bar.
		axisLeft.setSpaceTop(15);// 顶部留出15%空隙
		axisLeft.setAxisMinimum(0f);// 设置Y轴的最小值为0

		// 可视区域右侧的Y坐标轴设置
		YAxis axisRight = barChart.getAxisRight();
		axisRight.setDrawGridLines(false);
		axisRight.setSpaceTop(15);
		// The right axis is disabled, so its grid and formatter settings are never drawn.
		axisRight.setEnabled(false);
		axisRight.setValueFormatter(new IAxisValueFormatter() {//y坐标轴的数值格式
			@Override
			public String getFormattedValue(float v, AxisBase axisBase) {
				return String.valueOf((int)v);
			}
		});

		barChart.setTouchEnabled(false); // 设置是否可以触摸

		// 设置坐标轴最小值
		barChart.getAxisLeft().setAxisMinimum(0f);
		// 设置坐标轴最大值
		if(studentNumber < 50){
			// The maximum is chosen in steps from the total student count: 30 gives 50, 75 gives
			// 100 and 150 gives 200. At 200 or more the total itself is used, so 250 gives 250. No
			// single bar can exceed the total, so every bar fits.
			barChart.getAxisLeft().setAxisMaximum(50f);
		}else if(studentNumber < 100){
			barChart.getAxisLeft().setAxisMaximum(100f);
		}else if(studentNumber < 200){
			barChart.getAxisLeft().setAxisMaximum(200f);
		}else{
			barChart.getAxisLeft().setAxisMaximum(studentNumber);
		}

		// If the chart already holds a data set, its entries are replaced and both the data and
		// the chart are notified; on the first load the chart has no data and a new set is built
		// instead.
		if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
			set1.setValues(barEntryList);
			((BarData) barChart.getData()).notifyDataChanged();
			barChart.notifyDataSetChanged();
		} else {
			// The question title becomes the data set label in the legend, and the bars use the
			// platform's light red color.
			BarDataSet set1 = new BarDataSet(barEntryList, chartDescription);
			set1.setDrawIcons(false);
			set1.setColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
			ArrayList<IBarDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1);
			BarData data = new BarData(dataSets);
			// 设置显示文字大小
			data.setValueTextSize(10f);
			// Bars are spaced one x unit apart, so a width of 0.5 leaves equal gaps between them.
			data.setBarWidth(.5f);
			// The value printed above each bar is a whole number.
			data.setValueFormatter(new IValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry, int idx, ViewPortHandler vph) {
					return "" + (int)value;
				}
			});
			barChart.setData(data);
		}
	}

	/**
	 * 加载数据失败
	 * load data fail
	 */
	private void onLoadDataFail() {

		// On failure the dialog is closed and a toast is shown; the chart stays invisible and the
		// panels are left as laid out.
		LogUtil.i(TAG, "onLoadDataFail");

		hideProgressDialog();
		ToastUtil.showShortToast(mContext, "加载数据失败");
	}

	/**
	 * Maps an X-axis value to a label: its integer part i from 1 to xVals.size() gives xVals[i-1],
	 * 0 or less gives the first label, and anything larger gives an empty string. With xVals
	 * ["A","B","C"], 2 gives "B", 0 gives "A" and 4 gives "".
	 */
	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		int i = (int) value;
		if(i <= xVals.size()){
			if(i > 0){
				return xVals.get(i - 1);
			}else{
				return xVals.get(0);
			}
		}else{
			return "";
		}
	}

	/**
	 * xUtils binds this method as the click listener of the three panel containers.
	 */
	@Event(value = {R.id.noAnswerStudentListView, R.id.rightStudentListView, R.id.wrongStudentListView}, type = View.OnClickListener.class)
	private void onBtnClick(View view) {

		switch (view.getId()) {

			case R.id.noAnswerStudentListView: // 未答题的学生列表
				// Copies each non-null result of the unanswered option into a StudentModel and
				// opens the list screen only when there is at least one.
				List<StudentTestResultModel> studentTestResultModelList = noAnswerTest.getStudentTestResultModelList();
				if (studentTestResultModelList != null && studentTestResultModelList.size() > 0) {
					List<StudentModel> studentModelList = new ArrayList<>();
					for (StudentTestResultModel model : studentTestResultModelList) {
						if (model != null) {
							// The copied fields are the name, the sex flag (stored as man), the
							// student ID and the student number.
							StudentModel studentModel = new StudentModel();
							studentModel.setStudentName(model.getStudentName());
							studentModel.setMan(model.isSex());
							studentModel.setStudentID(model.getStudentID());
							studentModel.setStudentNo(model.getStudentNo());
							studentModelList.add(studentModel);
						}
					}
					Intent intent = new Intent(mContext, StudentListActivity.class);
					// The list goes in as a Serializable extra together with the schedule, under
					// the same keys in all three branches.
					intent.putExtra("StudentModelList", (Serializable) studentModelList);
					intent.putExtra("ScheduleModel", scheduleModel);
					startActivity(intent);
				}
				break;

			case R.id.rightStudentListView: // 正确答案的学生列表
				// Same conversion for the correct option's students.
				List<StudentTestResultModel> studentTestResultModelRightList = rightAnswerTest.getStudentTestResultModelList();
				if (studentTestResultModelRightList != null && studentTestResultModelRightList.size() > 0) {
					List<StudentModel> studentModelList = new ArrayList<>();
					for (StudentTestResultModel model : studentTestResultModelRightList) {
						if (model != null) {
							StudentModel studentModel = new StudentModel();
							studentModel.setStudentName(model.getStudentName());
							studentModel.setMan(model.isSex());
							studentModel.setStudentID(model.getStudentID());
							studentModel.setStudentNo(model.getStudentNo());
							studentModelList.add(studentModel);
						}
					}
					Intent intent = new Intent(mContext, StudentListActivity.class);
					intent.putExtra("StudentModelList", (Serializable) studentModelList);
					intent.putExtra("ScheduleModel", scheduleModel);
					startActivity(intent);
				}
				break;

			case R.id.wrongStudentListView: // 错误答案的学生列表
				// Rebuilds the merged wrong-answer list the same way as onLoadDataSuccess, because
				// that list was not kept in a field.
				if (wrongAnswerTest != null && wrongAnswerTest.size() > 0) {
					List<StudentTestResultModel> wrongAnswerStudentList = new ArrayList<>();
					for (TestStasticsModel model : wrongAnswerTest) {
						if (model != null) {
							List<StudentTestResultModel> studentTestResultModelWrongList = model.getStudentTestResultModelList();
							if (studentTestResultModelWrongList != null && studentTestResultModelWrongList.size() > 0) {
								wrongAnswerStudentList.addAll(studentTestResultModelWrongList);
							}
						}
					}
					// Opens the list only when the wrong options contain at least one student.
					if(wrongAnswerStudentList.size() > 0){
						List<StudentModel> studentModelList = new ArrayList<>();
						for (StudentTestResultModel wrongModel : wrongAnswerStudentList) {
							if (wrongModel != null) {
								StudentModel studentModel = new StudentModel();
								studentModel.setStudentName(wrongModel.getStudentName());
								studentModel.setMan(wrongModel.isSex());
								studentModel.setStudentID(wrongModel.getStudentID());
								studentModel.setStudentNo(wrongModel.getStudentNo());
								studentModelList.add(studentModel);
							}
						}
						Intent intent = new Intent(mContext, StudentListActivity.class);
						intent.putExtra("StudentModelList", (Serializable) studentModelList);
						intent.putExtra("ScheduleModel", scheduleModel);
						startActivity(intent);
					}
				}
				break;

			default:
				break;
		}
	}
}
