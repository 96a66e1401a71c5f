/*
 * Feeds a ListView with one row per student's live test result, taken from a list that the
 * constructor and addAllData fill. getView reuses a recycled row view when one is passed in and
 * rewrites every field on each call, so no value from a previous student stays on screen. The
 * avatar loads through Glide when an image path is present and falls back to the bundled head_man
 * picture otherwise.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.TestRealTimeResultModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the answers of a running test: one row per student with avatar, name, answer,
 * time used and score.
 */
public class TestRealTimeResultAdapter extends BaseAdapter {

    private List<TestRealTimeResultModel> dataList = new ArrayList<>();
    /**
     * Used to inflate rows and as the Glide context, so it must stay valid as long as the list is
     * shown.
     */
    private Context mContext;

    public TestRealTimeResultAdapter(Context mContext, List<TestRealTimeResultModel> list) {
        this.mContext = mContext;
        // No notify call is made here; a freshly built adapter has no attached list to refresh
        // yet.
        addAllData(list);
    }

    public void addAllData(List<TestRealTimeResultModel> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * Does not notify the adapter, so the caller must refresh after clearing.
     */
    public void clearData() {
        dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across clearData or reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new one is inflated; otherwise
        // the old row's views are reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_test_real_time_result, parent, false);
        }
        TestRealTimeResultModel model = dataList.get(position);
        ImageView headerImage = convertView.findViewById(R.id.headerImage);
        ((TextView) convertView.findViewById(R.id.nameText)).setText(model.getStudentName());
        ((TextView) convertView.findViewById(R.id.answerText)).setText(model.getAnswer());
        ((TextView) convertView.findViewById(R.id.useTimeText)).setText(model.getUseTime());
        ((TextView) convertView.findViewById(R.id.scoreText)).setText(model.getScore() + "分");
        // Both null and empty paths take the default image branch; error() also shows the default
        // when a given path fails to load.
        if (model.getImagePath() != null && !"".equals(model.getImagePath())) {
            Glide.with(mContext).load(model.getImagePath()).error(R.mipmap.head_man).into(headerImage);
        } else {
            // The image is set explicitly because a recycled row may still show the previous
            // student's avatar.
            headerImage.setImageResource(R.mipmap.head_man);
        }
        return convertView;
    }
}
