/*
 * Drives an adapter-view list of local video files: each row shows a title, the file's
 * last-modified time, its size in megabytes and a thumbnail bitmap. Thumbnails arrive one at a
 * time through addPhoto, and getCount follows the number added, so rows appear as bitmaps are
 * supplied. Row i pairs localVideos entry i with thumbnail i.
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
import cn.com.belsalor.cms.home.bean.LocalVideo;
import cn.com.belsalor.cms.utils.LoadedImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocationVideoAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LoadedImage> photos = new ArrayList<>();
    private LayoutInflater mInflater;
    private ArrayList<LocalVideo> localVideos;

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * built.
     */
    private LocationVideoAdapter.ViewHolder holder;

    public LocationVideoAdapter(Context context, ArrayList<LocalVideo> localVideos) {
        this.mContext = context;
        this.localVideos = localVideos;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addPhoto(LoadedImage bitmap) {
        photos.add(bitmap);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout and stores its view lookups as the tag; a recycled
        // convertView reuses the stored lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_local_video, null);
            holder = new LocationVideoAdapter.ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.sizeText = (TextView) convertView.findViewById(R.id.sizeText);

            convertView.setTag(holder);
        } else {
            holder = (LocationVideoAdapter.ViewHolder) convertView.getTag();
        }

        // Paired with photos by the same position, so the video list must have an entry for every
        // thumbnail added.
        LocalVideo lv= localVideos.get(position);

        holder.titleText.setText(lv.getTitle());

        // Any exception here is dropped, and a missing file sets no time. In both cases the row
        // shows the unknown-time text.
        holder.timeText.setText("创建时间未知");
        try {
            File file = new File(lv.getPath());
            if (file.exists()) {
                // Built per row; with no locale or time zone passed, the text follows the device
                // defaults.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String modifyTime = format.format(new Date(file.lastModified()));
                if (modifyTime != null) {
                    holder.timeText.setText(modifyTime);
                } else {
                    holder.timeText.setText("创建时间未知");
                }
            }
        } catch (Exception e) {
        }
        holder.sizeText.setText((lv.getSize() / 1024) / 1024 + "MB");

        // Position is within photos because getCount returns photos.size().
        holder.imageView.setImageBitmap(photos.get(position).getBitmap());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView timeText;
        TextView sizeText;
    }

}
