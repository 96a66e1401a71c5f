/*
 * Lists the device's videos with thumbnails and lets the user send one to UploadService with a
 * title and course name. initData asks for write access to external storage. Only when that is
 * granted does the listener load the videos through VideoProvider, set the adapter and start
 * loadImages. LoadImagesFromSDCard makes the thumbnails off the main thread and adds them to the
 * adapter one by one through addImage. Tapping a row opens a full-screen popup whose submit button
 * calls doUploadVideo.
 */
package cn.com.belsalor.cms.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.home.bean.LocalVideo;
import cn.com.belsalor.cms.service.UploadService;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.LocationVideoAdapter;
import cn.com.belsalor.cms.utils.AbstructProvider;
import cn.com.belsalor.cms.utils.LoadedImage;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.VideoProvider;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 本地视频/上传列表
 */
@ContentView(R.layout.activity_local_video_list)
public class LocalVideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = LocalVideoListActivity.class.getSimpleName();

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    //本地视频列表及其adapter
    private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();
    /**
     * Filled only when the permission is granted. onItemClick and the thumbnail task index into
     * it, so rows and videos share positions.
     */
    private ArrayList<LocalVideo> listVideos;
    private LocationVideoAdapter locationVideoAdapter;

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    @Override
    protected void initData(Intent intent) {

        // The rationale dialog is shown when the system asks for an explanation. The outcome
        // arrives in permissionListener under REQUEST_CODE_PERMISSION.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(LocalVideoListActivity.this.mContext, rationale).show();
                    }
                }).start();
    }

    private static final int REQUEST_CODE_PERMISSION = 101;
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Permission result listener.
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == REQUEST_CODE_PERMISSION) {
                // Everything below needs the granted storage access, so the list is built here
                // rather than in initData.
                AbstructProvider provider  = new VideoProvider(mContext);
                listVideos = (ArrayList<LocalVideo>) provider.getList();
                locationVideoAdapter = new LocationVideoAdapter(getApplicationContext(),listVideos);
                listView.setAdapter(locationVideoAdapter);
                loadImages();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_PERMISSION) {
                Toast.makeText(mContext, "权限获取失败", Toast.LENGTH_SHORT).show();
            }

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(LocalVideoListActivity.this, deniedPermissions)) {
                // 第一种：用默认的提示语。
                AndPermission.defaultSettingDialog(LocalVideoListActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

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
    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * 加载本地视频缩略图
     */
    private void loadImages() {
        // An array kept across a configuration change lets the thumbnails be added again without
        // decoding the videos. With no array, or an empty one, the background task makes them.
        final Object data = getLastNonConfigurationInstance();
        if (data == null) {
            new LoadImagesFromSDCard().execute();
        } else {
            final LoadedImage[] photos = (LoadedImage[]) data;
            if (photos.length == 0) {
                new LoadImagesFromSDCard().execute();
            }
            for (LoadedImage photo : photos) {
                addImage(photo);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listVideos directly, matching the adapter built from the same list.
        LocalVideo video = listVideos.get(position);
        if (video != null){
            showUploadPop(video);
        }
    }

    class LoadImagesFromSDCard extends AsyncTask<Object, LoadedImage, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Bitmap bitmap = null;
            //缩略图大小
            final int IMAGE_MAX_SIZE = 120;

            // Runs on a background thread. Each thumbnail is published as soon as it is ready, so
            // rows fill in one at a time.
            for (int i = 0; i < listVideos.size(); i++) {
                // Scaled to 120 by 120 pixels from the system's mini thumbnail.
                bitmap = getVideoThumbnail(listVideos.get(i).getPath(), IMAGE_MAX_SIZE, IMAGE_MAX_SIZE,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                if (bitmap != null) {
                    publishProgress(new LoadedImage(bitmap));
                }
            }

            return null;

        }

        @Override
        public void onProgressUpdate(LoadedImage... value) {
            // onProgressUpdate runs on the main thread, so the adapter can be changed here.
            addImage(value);

        }

    }

    /**
     * Adds each image, in arrival order, to the adapter and to photos, and notifies the list after
     * every image.
     */
    private void addImage(LoadedImage... value) {
        for (LoadedImage image : value) {
            locationVideoAdapter.addPhoto(image);
            photos.add(image);
            locationVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取视频缩略图
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = null;
        // createVideoThumbnail returns null when no frame can be read. extractThumbnail then also
        // yields null, and the default R.mipmap.pic is used. OPTIONS_RECYCLE_INPUT frees the
        // full-size frame once the scaled copy exists.
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        //如果没有缩略图，则设置默认缩略图
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pic);
        return bitmap;
    }

    private void showUploadPop(final LocalVideo localVideo){
        LogUtil.i(TAG,"showUploadPop");
        if(localVideo == null){
            return;
        }
        final PopupWindow popupWindow = new PopupWindow();
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_upload, null);
        final EditText titleEditText = (EditText)popView.findViewById(R.id.titleEditText);
        TextView tvSubmit = (TextView)popView.findViewById(R.id.btnSubmit);
        final EditText courseNameEditText = (EditText)popView.findViewById(R.id.courseNameEditText);
        tvSubmit.setText("上传");

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before the title is checked. With an empty title the toast
                // appears and the user must tap the row again.
                popupWindow.dismiss();
                String title = titleEditText.getText().toString().trim();
                String courseName = courseNameEditText.getText().toString().trim();

                // An empty course name is allowed; only the title is required.
                if(title != null && "".equals(title)){
                    ToastUtils.showToast(mContext,"请输入标题");
                }else{
                    localVideo.setUploadTitle(title);
                    localVideo.setUploadCourseName(courseName);
                    doUploadVideo(localVideo);
                }
            }
        });

        //点击窗口外侧关闭窗口
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The popup fills the screen, so a tap released above the visible container counts
                // as outside. The listener returns true to consume every touch.
                int top =  v.findViewById(R.id.ll_container).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    int y=(int) event.getY();
                    if(y<top){
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        popView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //设置弹窗内容view
        popupWindow.setContentView(popView);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the EditTexts take input. Together with outside touch and a background
        // drawable, it lets taps outside the popup close it.
        popupWindow.setFocusable(true);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置宽和高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Because the popup is full-screen, taps on the dimmed area land inside it and are handled
        // by the touch listener above.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗口的位置
        popupWindow.showAtLocation(((ViewGroup)((Activity) mContext)
                        .findViewById(android.R.id.content)).getChildAt(0),
                Gravity.CENTER, 0, 0);

    }

    private void doUploadVideo(LocalVideo localVideo){
        // The video, carrying the title and course name just set, travels as the INTENT_VALUE
        // extra, tagged with INTENT_TYPE_UPLOAD_VIDEO under INTENT_TYPE.
        Intent intent = new Intent(mContext,UploadService.class);
        intent.putExtra("INTENT_TYPE","INTENT_TYPE_UPLOAD_VIDEO");
        intent.putExtra("INTENT_VALUE",localVideo);
        startService(intent);
    }
}
