/*
 * Feeds a list widget with class titles, where each row has a text and a delete icon whose taps go
 * to one listener. Rows are reused through convertView. Fresh click handlers are attached on every
 * getView, so each handler captures the row's current position.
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
import cn.com.belsalor.cms.ui.adapter.bean.ClassItemBean;

import java.util.List;

/**
 * 添加班级弹窗列表
 */
public class ClassAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount reads its size directly, so it must not be null.
     */
    private List<ClassItemBean> mData;
    private Context mContext;
    private ClassAdapter.OnItemClickListener onItemClickListener;


    public ClassAdapter(Context context, List<ClassItemBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setOnItemClickListener(ClassAdapter.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row's position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView ==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class,parent,false);
        }
        final TextView classText = (TextView)convertView.findViewById(R.id.classText);
        // A null entry leaves the reused row's previous title in place.
        ClassItemBean itemBean = mData.get(position);
        if(itemBean!=null){
            classText.setText(itemBean.getTitle());
        }
        final ImageView deleteImage = (ImageView)convertView.findViewById(R.id.deleteImage);
        // Handlers are attached only when a listener was set before the row was drawn; one set
        // later takes effect as rows are redrawn.
        if (onItemClickListener != null) {
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both taps go to onItemClick, so the caller tells delete from select by the
                    // view passed: the icon or the text.
                    onItemClickListener.onItemClick(deleteImage, position);
                }
            });
            classText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(classText, position);
                }
            });
        }
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
