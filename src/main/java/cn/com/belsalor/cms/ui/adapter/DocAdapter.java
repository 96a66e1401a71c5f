/*
 * Backs a RecyclerView list of documents: addAllData appends DocModel items, and each bind shows
 * the title and an icon chosen from the file URI. Taps and long presses go to a listener of
 * CourseRecordVideoAdapter's OnItemClickListener type, with the holder's layout position read when
 * the event happens. That listener must be set before rows bind.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.DocModel;

import java.util.ArrayList;
import java.util.List;

public class DocAdapter extends RecyclerView.Adapter<DocAdapter.ViewHolder> {

    private static final String TAG = "DocAdapter";

    private List<DocModel> dataList = new ArrayList<>();
    private Context mContext;

    /**
     * Appends instead of replacing; a null argument adds nothing but still refreshes every row.
     */
    public void addAllData(List<DocModel> dataList) {
        if (this.dataList != null && dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public List<DocModel> getAllData() {
        return dataList;
    }

    /**
     * Returns null for an index at or past the end, e.g. index 3 on a three-item list.
     */
    public DocModel getIndex(int index) {
        if (dataList != null && dataList.size() > index ) {
            return dataList.get(index);
        }
        return null;
    }


    /**
     * Does not notify, so the view keeps the old rows until the next addAllData or other notify
     * call.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public DocAdapter(Context context) {
        this.mContext = context;
    }

    private CourseRecordVideoAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(CourseRecordVideoAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        DocModel docModel = dataList.get(position);
        if (docModel != null) {

            holder.videoTitle.setText(docModel.getTitle());
            String fileUri = docModel.getFileUri();

            // Matching is by substring anywhere in the URI, and the first match wins: a URI
            // containing both doc and pdf gets the doc icon, and a null or unmatched URI gets the
            // ppt icon.
            if (fileUri != null && (fileUri.contains("doc") || fileUri.contains("rtf") || fileUri.contains("txt"))) {
                holder.videoImage.setBackground(mContext.getResources().getDrawable(R.mipmap.doc));
            } else if (fileUri != null && fileUri.contains("pdf")) {
                holder.videoImage.setBackground(mContext.getResources().getDrawable(R.mipmap.pdf));
            } else if (fileUri != null && fileUri.contains("ppt")) {
                holder.videoImage.setBackground(mContext.getResources().getDrawable(R.mipmap.ppt));
            } else {
                holder.videoImage.setBackground(mContext.getResources().getDrawable(R.mipmap.ppt));
            }

        }


        // Handlers are attached only if a listener was set before this bind.
        if(onItemClickListener != null){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, not bind time, so the index stays right after rows above
                    // change without this row being rebound.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Unconsumed, so a regular click may also fire after the long press.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataList==null?0:dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView videoImage;
        public TextView videoTitle;

        public ViewHolder(View view) {
            super(view);
            videoImage = (ImageView) view.findViewById(R.id.videoImage);
            videoTitle = (TextView) view.findViewById(R.id.videoTitle);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
