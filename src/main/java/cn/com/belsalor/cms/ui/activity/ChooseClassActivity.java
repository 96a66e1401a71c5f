/*
 * Lets the user pick a class of one school from a three-level picker of schools, grades and
 * classes, and hands the choice back to the screen that launched it. initData reads the school id
 * from the launching intent. It then fills three model lists either from a cached JSON string in
 * preferences or from a POST to the server. Both paths parse the same reply shape and post a
 * success or failure code to handler. onHandler sends that code to onLoadClassDataSuccess, which
 * builds a PickerModel for the view, or to onLoadClassDataFail, which shows a toast. The picker's
 * confirm callback writes the title, class id and incoming position into the result intent and
 * finishes.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.ClassModel;
import cn.com.belsalor.cms.model.GradeModel;
import cn.com.belsalor.cms.model.SchoolModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.activity.base.SearchClasserActivity;
import cn.com.belsalor.cms.ui.view.picker.PickerModel;
import cn.com.belsalor.cms.ui.view.picker.PickerModel.PickerItemModel;
import cn.com.belsalor.cms.ui.view.picker.PickerView;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choose_class)
public class ChooseClassActivity extends BaseActivity {

    private static final String TAG = ChooseClassActivity.class.getSimpleName();

    /**
     * Both loading paths post one of these two codes to handler, and onHandler switches on them.
     */
    private static final int HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_CLASS_DATA_FAIL = 1002;

    @ViewInject(R.id.pickerView)
    private PickerView mPickerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.iv_chooseclass_search)
    private ImageView iv_chooseclass_search;
    /**
     * Taken from the launching intent, -1 when the extra is missing; it is not used here except to
     * be copied unchanged into the result intent.
     */
    private int updataPosition;
    private String schoolID;
    /**
     * Filled by parsing and read by createPickerModel. Schools and grades skip entries equal to
     * one already present, while every class row is appended, null included.
     */
    private List<SchoolModel> schoolModelList=new ArrayList<SchoolModel>();
    private List<GradeModel> gradeModelList=new ArrayList<GradeModel>();
    private List<ClassModel> classModelList=new ArrayList<ClassModel>();



    @Override
    protected void initData(Intent bundle) {
        // Any exception from reading extras or preferences or from starting the load is swallowed
        // here, so no failure code reaches the handler in that case.
        if(bundle!=null){
            try {
                schoolID = bundle.getStringExtra("schoolID");
                updataPosition = bundle.getIntExtra("updataPosition",-1);
                // A null or empty school id skips loading entirely.
                if(schoolID!=null && !"".equals(schoolID)){
                    // When the cached string is non-empty it is parsed instead of contacting the
                    // server; the network request only runs when it is null or empty.
                    String s = getPreferensesUtil().getString("SP_CLASS_LIST");
                    if(s!=null && !"".equals(s)){
                        parseDataFromLocal(s);
                    }else{
                        doLoadClassData(schoolID);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Parses the cached reply with the same rules as onSuccess in doLoadClassData. Unlike that
     * method, it neither clears the three lists first nor shows the progress dialog.
     */
    private void parseDataFromLocal(String s) {
        try {
            JSONObject json = new JSONObject(s);
            if (json.has("Success")) {
                if (json.getBoolean("Success")) {
                    //操作成功
                    JSONObject json_value = null;
                    // Value may be a nested object or a string holding JSON. For the string form,
                    // such as "Value":"{\"Data\":[]}", getJSONObject throws, the exception is
                    // ignored and the text is parsed below.
                    try {
                        json_value = json.getJSONObject("Value");
                    } catch (Exception e) {
                    }
                    if (json_value == null) {
                        String json_value_str = json.getString("Value");
                        json_value = new JSONObject(json_value_str);
                    }
                    if (json_value != null) {
                        if (json_value.has("Data")) {
                            JSONArray json_arr = json_value.getJSONArray("Data");
                            if (json_arr != null && json_arr.length() > 0) {
                                for (int i = 0; i < json_arr.length(); i++) {
                                    JSONObject _obj = json_arr.getJSONObject(i);
                                    if (_obj != null) {
                                        SchoolModel schoolModel = SchoolModel.create(_obj);
                                        if (schoolModel != null) {
                                            // contains compares with equals, so rows that yield
                                            // equal school models add the school only once; grades
                                            // work the same way.
                                            if (!schoolModelList.contains(schoolModel)) {
                                                schoolModelList.add(schoolModel);
                                            }
                                        }
                                        GradeModel gradeModel = GradeModel.create(_obj);
                                        if (gradeModel != null) {
                                            if (!gradeModelList.contains(gradeModel)) {
                                                gradeModelList.add(gradeModel);
                                            }
                                        }
                                        // Added without the null check or duplicate test used for
                                        // schools and grades; createPickerModel skips null entries
                                        // later.
                                        ClassModel classModel = ClassModel.create(_obj);
                                        classModelList.add(classModel);
                                    }
                                }
                            }
                            // Sent even when Data is an empty array; createPickerModel then
                            // returns null because the school list is empty.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS);
                        }
                    }
                } else {
                    // A false Success and any exception in parsing both end in
                    // onLoadClassDataFail.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
        }
    }

    /**
     * Fetches the class list of one school from the server. It shows the progress dialog and
     * clears all three lists before the request, so rows from an earlier load are not mixed in.
     */
    private void doLoadClassData(String schoolID) {
        try {
            LogUtil.i(TAG,"doLoadClassData");
            showProgressDialog();
            if(schoolModelList!=null){
                schoolModelList.clear();
            }
            if(gradeModelList!=null){
                gradeModelList.clear();
            }
            if(classModelList!=null){
                classModelList.clear();
            }
            // POST to the Classs.ashx endpoint with 120000 ms (two minutes) connect and read
            // timeouts; QueryCondition, PageSize and PageNumber are sent as empty strings.
            String urls = RequestUrlConstants.SERVERURL+"/Interface/App/Classs.ashx";
            BaseRequestParams entity = new BaseRequestParams();
            entity.setUri(urls);
            entity.setConnectTimeout(120000);
            entity.setReadTimeout(120000);
            entity.addBodyParameter("SchoolID", schoolID);
            entity.addBodyParameter("QueryCondition", "");
            entity.addBodyParameter("PageSize", "");
            entity.addBodyParameter("PageNumber", "");
            // The callback only fills the lists and posts a code; hiding the dialog and building
            // the picker happen later through onHandler.
            x.http().post(entity, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.e(TAG,"response="+result);
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("Success")) {
                            if (json.getBoolean("Success")) {
                                //操作成功
                                JSONObject json_value = null;
                                try {
                                    json_value = json.getJSONObject("Value");
                                } catch (Exception e) {
                                }
                                // Same fallback as in parseDataFromLocal: a string Value is parsed
                                // into an object here.
                                if (json_value == null) {
                                    String json_value_str = json.getString("Value");
                                    json_value = new JSONObject(json_value_str);
                                }
                                if (json_value != null) {
                                    if(json_value.has("Data")){
                                        JSONArray json_arr = json_value.getJSONArray("Data");
                                        if (json_arr != null && json_arr.length() > 0) {
                                            for (int i = 0; i < json_arr.length(); i++) {
                                                JSONObject _obj = json_arr.getJSONObject(i);
                                                if (_obj != null) {
                                                    // The school, grade and class models are all built
                                                    // from this same row object.
                                                    SchoolModel schoolModel = SchoolModel.create(_obj);
                                                    LogUtil.e(TAG,String.valueOf(schoolModel));
                                                    if (schoolModel != null) {
                                                        if (!schoolModelList.contains(schoolModel)) {
                                                            schoolModelList.add(schoolModel);
                                                        }
                                                    }
                                                    GradeModel gradeModel = GradeModel.create(_obj);
                                                    LogUtil.e(TAG,String.valueOf(gradeModel));
                                                    if (gradeModel != null) {
                                                        if (!gradeModelList.contains(gradeModel)) {
                                                            gradeModelList.add(gradeModel);
                                                        }
                                                    }
                                                    ClassModel classModel = ClassModel.create(_obj);
                                                    LogUtil.e(TAG,String.valueOf(classModel));
                                                    classModelList.add(classModel);
                                                }
                                            }
                                        }
                                        // Also sent for an empty Data array, after which
                                        // createPickerModel returns null.
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                    }
                }

                // Request errors take the same failure path as a false Success or a parse error,
                // which hides the dialog and shows a toast.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    protected void initUI() {
        // The back arrow finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Cancel in the picker is ignored; only the confirm callback sets a result.
        mPickerView.mOnPickerViewListener(new PickerView.OnPickerViewListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onSureClick(String title, String schoolID,
                                    String gradeID, String classID) {
                LogUtil.i(TAG,"onSureClick title = "+title+" ,schoolID = "+schoolID+" ,gradeID = "+gradeID+" ,classID = "+classID);
                // The result holds the title, the class id and the incoming updataPosition;
                // schoolID and gradeID from the picker are only logged.
                Intent intent = new Intent();
                intent.putExtra("title",title);
                intent.putExtra("classID",classID);
                intent.putExtra("updataPosition",updataPosition);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        iv_chooseclass_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索班级
                skipAct(SearchClasserActivity.class,"schoolID",schoolID);
            }
        });
    }

    /**
     * Any message type other than the two load codes is ignored.
     */
    @Override
    public void onHandler(int msgType, int arg1, int arg2, Object obj) {
        switch (msgType){
            case HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS:
                onLoadClassDataSuccess();
                break;
            case HANDLER_MSG_LOAD_CLASS_DATA_FAIL:
                onLoadClassDataFail();
                break;
        }
    }

    private void onLoadClassDataSuccess() {
        LogUtil.i(TAG,"onLoadClassDataSuccess");
        // The dialog is hidden before the try, so it is dismissed even if building the picker
        // throws; such exceptions are swallowed. On the cached path this hides a dialog that was
        // never shown.
        hideProgressDialog();
        try{
            PickerModel pickerModel = createPickerModel(schoolModelList,gradeModelList,classModelList);
            mPickerView.initData(pickerModel);
        }catch (Exception e){

        }

    }

    /**
     * Used for a false Success, parse exceptions and request errors; the lists keep whatever rows
     * were parsed before a mid-loop exception.
     */
    private void onLoadClassDataFail() {
        LogUtil.i(TAG,"onLoadClassDataFail");
        hideProgressDialog();
        ToastUtils.showToast(mContext,"加载班级数据失败");
    }

    /**
     * Converts the three model lists into picker items, one list per level, and returns null when
     * the school list is null or empty. Null models are skipped at each level. setI gets the
     * item's own id as a string and setP gets "000" for schools, the school id for grades and the
     * grade id for classes. For example, school 12 gets setI "12", and each grade whose school id
     * is 12 gets setP "12".
     */
    private PickerModel createPickerModel(List<SchoolModel> schools,List<GradeModel> grades,List<ClassModel> classes) {
        PickerModel pickerModel = null;
        if(schools!=null && schools.size()>0){
            pickerModel = new PickerModel();
            List<PickerItemModel> s = new ArrayList<PickerItemModel>();
            for(SchoolModel school:schools){
                if(school!=null){
                    PickerItemModel pickerItemModel = new PickerItemModel();
                    pickerItemModel.setI(String.valueOf(school.getSchoolID()));
                    pickerItemModel.setN(school.getSchoolName());
                    pickerItemModel.setP(String.valueOf("000"));
                    s.add(pickerItemModel);
                }
            }
            List<PickerItemModel> g = new ArrayList<PickerItemModel>();
            // The grade and class lists are not null-checked; the only caller passes this
            // activity's fields, which are never reassigned.
            for(GradeModel grade:grades){
                if(grade!=null){
                    PickerItemModel pickerItemModel = new PickerItemModel();
                    pickerItemModel.setI(String.valueOf(grade.getGradeID()));
                    pickerItemModel.setN(grade.getGradeName());
                    pickerItemModel.setP(String.valueOf(grade.getSchoolID()));
                    g.add(pickerItemModel);
                }
            }
            List<PickerItemModel> c = new ArrayList<PickerItemModel>();
            for(ClassModel classModel:classes){
                if(classModel!=null){
                    PickerItemModel pickerItemModel = new PickerItemModel();
                    pickerItemModel.setI(String.valueOf(classModel.getClassID()));
                    pickerItemModel.setN(classModel.getClassName());
                    pickerItemModel.setP(String.valueOf(classModel.getGradeID()));
                    c.add(pickerItemModel);
                }
            }
            // PickerModel's province, city and district slots take schools, grades and classes in
            // that order.
            pickerModel.setProvince(s);
            pickerModel.setCity(g);
            pickerModel.setDistrict(c);
        }
        return pickerModel;
    }
}
