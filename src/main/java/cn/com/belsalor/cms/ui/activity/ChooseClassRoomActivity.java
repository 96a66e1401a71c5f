/*
 * Lets the user pick a classroom of one school from a two-level picker of buildings and rooms, and
 * hands the choice back to the launching screen. initData reads the school id and, when it is
 * non-empty, always requests the data from the server. onSuccess parses the reply into building
 * and classroom lists and posts a success or failure code to handler. onHandler sends that code
 * either to a method that builds the PickerModel for ClassRoomPickerView or to one that shows a
 * failure toast. Confirming in the picker sets a result with the title and classroom id and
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
import cn.com.belsalor.cms.model.BuildingModel;
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.view.picker.ClassRoomPickerView;
import cn.com.belsalor.cms.ui.view.picker.PickerModel;
import cn.com.belsalor.cms.ui.view.picker.PickerModel.PickerItemModel;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choose_class_room)
public class ChooseClassRoomActivity extends BaseActivity {

    private static final String TAG = ChooseClassRoomActivity.class.getSimpleName();

    /**
     * Codes posted from the request callback and switched on in onHandler.
     */
    private static final int HANDLER_MSG_LOAD_CLASS_ROOM_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL = 1002;

    @ViewInject(R.id.pickerView)
    private ClassRoomPickerView pickerView;
    @ViewInject(R.id.iv_chooseclassroom_search)
    private ImageView iv_chooseclassroom_search;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Read from the launching intent and reused as the search screen's schoolID extra.
     */
    private String schoolID;


    /**
     * Filled by the request callback; both lists skip null models and models equal to one already
     * present.
     */
    private List<BuildingModel> buildingModelList = new ArrayList<BuildingModel>();
    private List<ClassRoomModel> classRoomModelList = new ArrayList<ClassRoomModel>();

    @Override
    protected void initData(Intent bundle) {
        // There is no cached copy here, so every launch with a non-empty school id requests the
        // data; without extras or with an empty id nothing loads.
        if (bundle != null) {
            schoolID = bundle.getStringExtra("schoolID");
            if (schoolID != null && !"".equals(schoolID)) {
                doLoadClassRoomData(schoolID);
            }
        }
    }

    /**
     * Shows the progress dialog and empties both lists before posting, so a repeated load starts
     * from nothing. Only SchoolID is sent, and no timeouts are set on this request.
     */
    private void doLoadClassRoomData(String schoolId) {
        try {
            LogUtil.i(TAG, "doLoadClassRoomData");
            showProgressDialog();
            if (buildingModelList != null) {
                buildingModelList.clear();
            }
            if (classRoomModelList != null) {
                classRoomModelList.clear();
            }
            String urls = RequestUrlConstants.SERVERURL + "/Interface/App/ClassRoom/Query";
            BaseRequestParams entity = new BaseRequestParams();
            entity.setUri(urls);
            entity.addBodyParameter("SchoolID", schoolId);
            // The callback fills the lists and posts a code; the picker is built later through
            // onHandler.
            x.http().post(entity, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("Success")) {
                            if (json.getBoolean("Success")) {
                                //操作成功
                                JSONObject json_value = null;
                                // Value can be a nested object or a string holding JSON. When
                                // getJSONObject throws for the string form, the text is parsed
                                // into an object below.
                                try {
                                    json_value = json.getJSONObject("Value");
                                } catch (Exception e) {
                                }
                                if (json_value == null) {
                                    String json_value_str = json.getString("Value");
                                    json_value = new JSONObject(json_value_str);
                                }
                                if (json_value != null) {
                                    // With no "Success" or no "Data", FAIL is sent.
                                    if (json_value.has("Data")) {
                                        JSONArray json_arr = json_value.getJSONArray("Data");
                                        // An empty Data array still sends SUCCESS below, and
                                        // createPickerModel then returns null.
                                        if (json_arr != null && json_arr.length() > 0) {
                                            for (int i = 0; i < json_arr.length(); i++) {
                                                JSONObject _obj = json_arr.getJSONObject(i);
                                                if (_obj != null) {
                                                    // Both models come from the same row; contains uses
                                                    // equals, so rows naming the same building add it
                                                    // only once.
                                                    BuildingModel buildingModel = BuildingModel.create(_obj);
                                                    if (buildingModel != null && !buildingModelList.contains(buildingModel)) {
                                                            buildingModelList.add(buildingModel);
                                                    }
                                                    ClassRoomModel classRoomModel = ClassRoomModel.create(_obj);
                                                    if (classRoomModel != null && !classRoomModelList.contains(classRoomModel)){
                                                        classRoomModelList.add(classRoomModel);
                                                    }
                                                }
                                            }
                                        }
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_SUCCESS);
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                    }
                }

                // Request errors end in the same failure path as a false Success or a parse error.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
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
        // Cancel is ignored; only confirming sets a result.
        pickerView.mOnPickerViewListener(new ClassRoomPickerView.OnPickerViewListener() {

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onSureClick(String title, String buildingID, String classRoomID) {
                // The result holds the title and classroom id; buildingID is only logged, and no
                // position is passed back.
                LogUtil.i(TAG, "onSureClick title = " + title + " ,buildingID = " + buildingID + " ,classRoomID = " + classRoomID);
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("classRoomID", classRoomID);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        iv_chooseclassroom_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SearchClassActivity from this package with the school id under the key
                // schoolID.
                skipAct(SearchClassActivity.class,"schoolID",schoolID);
            }
        });
    }

    @Override
    public void onHandler(int msgType, int arg1, int arg2, Object obj) {
        // Any message type other than the two load codes is ignored.
        switch (msgType) {
            case HANDLER_MSG_LOAD_CLASS_ROOM_DATA_SUCCESS:
                onLoadClassDataRoomSuccess();
                break;
            case HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL:
                onLoadClassRoomDataFail();
                break;
        }
    }

    private void onLoadClassDataRoomSuccess() {
        LogUtil.i(TAG, "onLoadClassDataSuccess");
        // The dialog is hidden inside the try, before the picker is built; any exception from
        // building or initialising the picker is swallowed.
        try {
            hideProgressDialog();
            PickerModel pickerModel = createPickerModel(buildingModelList, classRoomModelList);
            pickerView.initData(pickerModel);
        } catch (Exception e) {

        }
    }

    /**
     * Reached after a false Success, a missing Success or Data key, a parse error or a request
     * error.
     */
    private void onLoadClassRoomDataFail() {
        LogUtil.i(TAG, "onLoadClassDataSuccess");
        hideProgressDialog();
        ToastUtils.showToast(mContext, "加载教室数据失败");
    }

    /**
     * Converts buildings and classrooms into picker items for two levels and returns null when
     * there are no buildings; null models are skipped. Buildings get "000" for setP and classrooms
     * get their building id, so a room in building 7 gets setP "7", matching that building's setI
     * "7".
     */
    private PickerModel createPickerModel(List<BuildingModel> buildings, List<ClassRoomModel> classRooms) {
        PickerModel pickerModel = null;
        if (buildings != null && buildings.size() > 0) {
            pickerModel = new PickerModel();
            List<PickerItemModel> b = new ArrayList<PickerItemModel>();
            for (BuildingModel buildingModel : buildings) {
                if (buildingModel != null) {
                    PickerItemModel pickerItemModel = new PickerItemModel();
                    pickerItemModel.setI(String.valueOf(buildingModel.getBuildingID()));
                    pickerItemModel.setN(buildingModel.getBuildingName());
                    pickerItemModel.setP(String.valueOf("000"));
                    b.add(pickerItemModel);
                }
            }
            List<PickerItemModel> c = new ArrayList<PickerItemModel>();
            for (ClassRoomModel classRoomModel : classRooms) {
                if (classRoomModel != null) {
                    PickerItemModel pickerItemModel = new PickerItemModel();
                    pickerItemModel.setI(String.valueOf(classRoomModel.getClassRoomID()));
                    pickerItemModel.setN(classRoomModel.getClassRoomName());
                    pickerItemModel.setP(String.valueOf(classRoomModel.getBuildingID()));
                    c.add(pickerItemModel);
                }
            }
            // Only the province and city slots are filled; the district slot is never set here.
            pickerModel.setProvince(b);
            pickerModel.setCity(c);
        }
        return pickerModel;
    }
}
