/*
 * Backs a RecyclerView of sign-in and quiz messages: addAllData appends MessageModel items, and
 * each bind shows title with content, the time, a type icon and the content tagged with a
 * processing result. Row taps and long presses go to the set listener with the layout position
 * read at event time. clearData empties the list without notifying, so the next addAllData is what
 * redraws.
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
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private static final String TAG = MessageAdapter.class.getSimpleName();

    private List<MessageModel> dataList = new ArrayList<>();
    private Context mContext;

    /**
     * Appends; a null argument adds nothing but still refreshes all rows.
     */
    public void addAllData(List<MessageModel> dataList) {
        if (this.dataList != null && dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public List<MessageModel> getAllData() {
        return dataList;
    }

    /**
     * Returns null for an index at or past the end, e.g. index 5 on a five-item list.
     */
    public MessageModel getIndex(int index) {
        if (dataList != null && dataList.size() > index ) {
            return dataList.get(index);
        }
        return null;
    }

    /**
     * No notify here; the view keeps its old rows until the next notify.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public MessageAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        MessageModel messageModel = dataList.get(position);
        if (messageModel != null) {
            /**
             * title+内容
             */
            holder.titleText.setText(messageModel.getTitle()+ " - " + messageModel.getContent());
            holder.timeText.setText(messageModel.getTime());

            LogUtil.e(TAG,"time === " + messageModel.getTime());

            String type = messageModel.getType();

            // Only the exact TYPE_SIGNIN string gets the sign-in icon; any other value, including
            // null, gets the quiz icon.
            if("TYPE_SIGNIN".equals(type)){
                //签到
                holder.typeImage.setImageResource(R.mipmap.sign_icon);
            }else{
                //随堂测
                holder.typeImage.setImageResource(R.mipmap.test_icon);
            }

            //判断状态:
            String status = messageModel.getStatus();
            LogUtil.e(TAG,"status === " + status);
            // Exact string matches pick the suffix, and null or any unknown status falls into the
            // unprocessed case. For example, content "Quiz 1" with STATUS_SUCCESS shows the
            // content followed by the success suffix.
            if("STATUS_FAIL".equals(status)){
                holder.contentText.setText(messageModel.getContent() + ", 失败");
            }else if("STATUS_SUCCESS".equals(status)){
                holder.contentText.setText(messageModel.getContent() + ", 成功");
            }else {
                holder.contentText.setText(messageModel.getContent() + ", 未处理");
            }

        }

        // Handlers are attached only when a listener is set before binding.
        if(onItemClickListener != null){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so inserts above the row don't leave a stale index; the
                    // value, including NO_POSITION, is passed on unchanged.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Consumed, so the click listener does not fire too.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataList==null?0:dataList.size();
    }

    /**
     * Views are found once per holder and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView typeImage;
        public TextView timeText;
        public TextView titleText;
        public TextView contentText;

        public ViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.titleText);
            timeText = (TextView) view.findViewById(R.id.timeText);
            contentText = (TextView) view.findViewById(R.id.contentText);
            typeImage = (ImageView) view.findViewById(R.id.typeImage);
        }
    }

    /**
     * Both callbacks get the root item view and the layout position at the moment of the event.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
