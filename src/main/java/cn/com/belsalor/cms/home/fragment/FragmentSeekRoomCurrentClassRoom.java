/*
 * Drives a three-step picker: buildings for the stored school, then the floors of a tapped
 * building, then the classrooms on a tapped floor, and finally hands the tapped classroom to the
 * host activity. lazyLoad finds the views, reads the school ID and posts the building query. Each
 * HTTP callback parses JSON with Gson and posts a Handler message, what 2 for buildings or 3 for
 * classrooms, and the handler installs a fresh adapter on the matching view. A single onItemClick
 * serves all three views, clearing every check flag in the tapped list, setting the tapped one and
 * refreshing the adapter. The classroom query combines the building ID saved on a building tap
 * with the tapped floor, so floor taps rely on an earlier building tap.
 */
package cn.com.belsalor.cms.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.ClassRoom;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter.SeekClassRoomAdapter;
import cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter.SeekRoomCurrentSelectRoomAdapter;
import cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter.SeekRoomFloorsAdapter;
import cn.com.belsalor.cms.home.SeekRoomCurrentActivity;
import cn.com.belsalor.cms.home.bean.Floor;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Needed because of the constructor taking a Context. The system recreates fragments through the
 * no-argument constructor, so lazyLoad takes mContext from the host activity.
 */
@SuppressLint("ValidFragment")
public class FragmentSeekRoomCurrentClassRoom extends LazyLoadFragment implements AdapterView.OnItemClickListener {
    /**
     * These three are static, so every instance shares them. SchoolID is read in lazyLoad.
     * BuildID is written on a building tap and read on a floor tap.
     */
    private static Context mContext;
    /**
     * Because the field is static, a building tap in one instance changes the building ID that a
     * floor tap in another instance sends.
     */
    private static String SchoolID;
    private static int BuildID;
    private GridView build_Fragment_seek_GV;
    private ListView floor_lv;
    private GridView classRoom_Fragment_seek_GV;
    private SeekRoomCurrentSelectRoomAdapter seekRoomCurrentSelectRoomAdapter;
    /**
     * Buildings from the latest building reply. The handler replaces the list, and building taps
     * flip the check flags on its entries, which the grid adapter reads.
     */
    private ArrayList<Floor.ValueEntity.DataEntity> data;
    /**
     * Floors of the most recently tapped building. The floor adapter receives this same list, so
     * flag changes appear after notifyDataSetChanged.
     */
    private ArrayList<Floor.ValueEntity.DataEntity.FloorsEntity> floors;
    private SeekClassRoomAdapter seekClassRoomAdapter;
    /**
     * Classrooms from the latest classroom reply. It is indexed by the tapped grid position, which
     * must stay within its size.
     */
    private ArrayList<ClassRoom.ValueEntity.DataEntity> dataClassRoom;
    private SeekRoomFloorsAdapter seekRoomFloorsAdapter;

    public FragmentSeekRoomCurrentClassRoom() {
    }

    @SuppressLint("ValidFragment")
    public FragmentSeekRoomCurrentClassRoom(Context mContext) {
        // The static write reaches every instance, and lazyLoad later replaces it with the current
        // activity.
        FragmentSeekRoomCurrentClassRoom.mContext = mContext;
    }

    @Override
    protected void lazyLoad() {
        // The views must be found before initData attaches listeners to them, or it would call
        // methods on null.
        build_Fragment_seek_GV = (GridView) getContentView().findViewById(R.id.build_Fragment_seek_GV);
        floor_lv = (ListView) getContentView().findViewById(R.id.floor_lv);
        classRoom_Fragment_seek_GV = (GridView) getContentView().findViewById(R.id.classRoom_Fragment_seek_GV);
        // Replaces any Context passed through the constructor, so the adapters and the preferences
        // read use the activity the fragment is attached to now.
        mContext = getActivity();
        SchoolID = ContextPrivoter.getSchoolIDSharedPreferences(mContext);
        // SchoolID is set just before this point because TeachingBuilding sends it as a query
        // parameter.
        initData();
        TeachingBuilding();
    }

    @Override
    protected int setContentView() {
        return R.layout.fagment_seekroom_current_classroom;
    }

    private void initData() {
        //建筑
        build_Fragment_seek_GV.setOnItemClickListener(this);
        // All three views share this fragment as their listener, and onItemClick tells them apart
        // with parent.getId().
        floor_lv.setOnItemClickListener(this);
        classRoom_Fragment_seek_GV.setOnItemClickListener(this);
    }

    /**
     * The building callback writes this field and handler case 2 reads it, so the reply reaches
     * the handler through the field instead of msg.obj.
     */
    private Floor FloorTeachingBuilding;


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 2 comes from TeachingBuilding and what 3 from getClassRoom; any other code is
            // ignored.
            switch (msg.what){
                case 2:
                    System.out.println("已收到发送的数据");
                    if (FloorTeachingBuilding != null){
                        // The building callback does not check Success, so the check happens here;
                        // a failed reply leaves the grid unchanged.
                        if (FloorTeachingBuilding.isSuccess()){
                            Floor.ValueEntity value = FloorTeachingBuilding.getValue();
                            // The cast holds because Gson builds List fields as ArrayList; if
                            // Value is null, this line throws.
                            data = (ArrayList<Floor.ValueEntity.DataEntity>) value.getData();
                            if (data != null) {
                                System.out.println("data.size===" + data.size());
                                // A new adapter is created for every reply, so onItemClick must
                                // refresh this instance and not an older one.
                                seekRoomCurrentSelectRoomAdapter = new SeekRoomCurrentSelectRoomAdapter(mContext, data);
                                build_Fragment_seek_GV.setAdapter(seekRoomCurrentSelectRoomAdapter);
                            }
                        }
                    }else {
                        System.out.println("获取的baseBeanTeachingBuilding为空");
                    }
                    break;
                case 3:
                    // getClassRoom sends only when the reply's Success is true, so a failed reply
                    // never reaches this case.
                    ClassRoom.ValueEntity valueEntity = (ClassRoom.ValueEntity) msg.obj;
                    dataClassRoom = (ArrayList<ClassRoom.ValueEntity.DataEntity>) valueEntity.getData();
                    // A null Data leaves the previous classroom grid and dataClassRoom's old
                    // adapter in place.
                    if (dataClassRoom != null){
                        seekClassRoomAdapter = new SeekClassRoomAdapter(mContext, dataClassRoom);
                        classRoom_Fragment_seek_GV.setAdapter(seekClassRoomAdapter);
                    }
                    break;
            }
        }
    };

    /**
     * Posts SchoolID to the building query endpoint, and on success hands the parsed Floor to the
     * handler.
     */
    private void TeachingBuilding() {
        LogUtil.i("LazyLoadFragment","TeachingBuilding");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/TeachingBuilding/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("SchoolID", SchoolID);
            params.setUri(url);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try{
                        Gson gson = new Gson();
                        // A malformed body makes fromJson throw, and the catch below drops it
                        // without sending any message.
                        FloorTeachingBuilding = gson.fromJson(result, Floor.class);
                        Message message = Message.obtain();
                        // The message carries no payload; case 2 reads FloorTeachingBuilding
                        // instead.
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }catch (Exception e){
                        return;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case first clears the check flag on every item in its list and then sets it on the
        // tapped one, so at most one item per list stays marked.
        switch (parent.getId()) {
            case R.id.build_Fragment_seek_GV:
                // Guards against a tap arriving before data exists or after a smaller reply has
                // replaced it.
                if (data != null && data.size() > position) {
                    for (int i = 0; i < data.size(); i++) {
                        Floor.ValueEntity.DataEntity dataBean = data.get(i);
                        dataBean.setCheck(false);
                    }
                    Floor.ValueEntity.DataEntity DataBean = data.get(position);
                    //获取楼层
                    floors = (ArrayList<Floor.ValueEntity.DataEntity.FloorsEntity>) DataBean.getFloors();
                    //获取当前的BuildingID
                    BuildID = DataBean.getID();
                    DataBean.setCheck(true);
                    if (floors != null) {
                        // The floor list gets a new adapter over this building's floors, which
                        // drops any earlier floor selection from the view.
                        seekRoomFloorsAdapter = new SeekRoomFloorsAdapter(mContext, floors);
                        floor_lv.setAdapter(seekRoomFloorsAdapter);
                    }
                    // Redraws the building grid so the moved check flag shows.
                    if (seekRoomCurrentSelectRoomAdapter != null) {
                        seekRoomCurrentSelectRoomAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.floor_lv:
                // floors is null until a building with a non-null floor list has been tapped.
                if (floors == null) {
                    break;
                }
                for (int i = 0; i < floors.size(); i++) {
                    Floor.ValueEntity.DataEntity.FloorsEntity floorsEntity = floors.get(i);
                    floorsEntity.setIScheckFloor(false);
                }
                // The position comes from floor_lv, whose adapter was built over this same list,
                // so it indexes the matching floor.
                Floor.ValueEntity.DataEntity.FloorsEntity floorsEntity = floors.get(position);
                //获取当前的楼层
                int floor = floorsEntity.getFloor();
                floorsEntity.setIScheckFloor(true);
                if (seekRoomFloorsAdapter != null) {
                    seekRoomFloorsAdapter.notifyDataSetChanged();
                }
                // Both values are sent as strings. With BuildID 5 and floor 3, the call is
                // getClassRoom("5", "3").
                getClassRoom(BuildID + "", floor + "");
                break;
            case R.id.classRoom_Fragment_seek_GV:
                // The same stale-position guard as for buildings, applied to the classroom list.
                if (dataClassRoom != null && dataClassRoom.size() > position) {
                    for (int i = 0; i < dataClassRoom.size(); i++) {
                        ClassRoom.ValueEntity.DataEntity dataEntity = dataClassRoom.get(i);
                        dataEntity.setCheck(false);
                    }
                    ClassRoom.ValueEntity.DataEntity dataEntity = dataClassRoom.get(position);
                    //获取当前的教室号
                    int classRoomID = dataEntity.getClassRoomID();
                    // After the flag is marked, the tap is passed to the host, which must be a
                    // SeekRoomCurrentActivity or the cast throws ClassCastException.
                    dataEntity.setCheck(true);
                    if (seekClassRoomAdapter != null){
                        seekClassRoomAdapter.notifyDataSetChanged();
                    }
                    ((SeekRoomCurrentActivity) getActivity()).getRecordPath(classRoomID + "", dataEntity.getClassRoomName());
                }
                break;
        }
    }

    /**
     * Queries classrooms for the stored SchoolID and the given building and floor, and posts the
     * reply's Value as handler message 3 only when Success is true.
     */
    private void getClassRoom(String BuildingID, String Floor) {
        LogUtil.i("LazyLoadFragment","getClassRoom");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/ClassRoom/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("SchoolID", SchoolID);
            params.addQueryStringParameter("BuildingID", BuildingID);
            params.addQueryStringParameter("Floor", Floor);
            params.setUri(url);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null body sends nothing, and the classroom grid keeps its earlier
                    // contents.
                    if (result != null) {
                        try {
                            System.out.println("-----------===------------");
                            Gson gson = new Gson();
                            ClassRoom classRoom = gson.fromJson(result, ClassRoom.class);

                            // A null parse result or a false Success is dropped here, so the
                            // handler never sees a failed reply.
                            if (classRoom != null && classRoom.isSuccess()){
                                Message message = Message.obtain();
                                message.what = 3;
                                message.obj = classRoom.getValue();
                                mHandler.sendMessage(message);
                            }
                        }catch (Exception e){
                            // Parse failures return silently and send no message.
                            return;
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
        }
    }
}
