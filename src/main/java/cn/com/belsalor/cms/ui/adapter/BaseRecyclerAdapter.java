/*
 * Backs a RecyclerView whose rows all share one layout and hold items of any type, and leaves each
 * subclass to fill a row in convert. A view is inflated once per holder, and each bind stores the
 * row's position in the view tag. The adapter is the click and long-click handler of every row, so
 * it reads that tag back to tell the caller's listener which row was pressed. Helpers add or clear
 * items with a full refresh, and they start other activities from the adapter's context.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<MyRecyclerViewHolder> implements View.OnClickListener, View.OnLongClickListener  {
    private static final String TAG = BaseRecyclerAdapter.class.getSimpleName();
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemLongClickListener mOnItemLongClickListener = null;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list so the two-argument constructor works with addItems. The
     * three-argument constructor replaces it with the caller's own list, which addItems and
     * clearItems then change in place.
     */
    protected  List<T> mDatas = new ArrayList<>();
    private int mLayoutId;
    /**
     * 点击删除选项
     */
    private OnSwipeListener mOnSwipeListener;
    private Context mContext;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutId=layoutId;
        mContext=context;
    }
    /**
     * The given list must be non-null, since its size is logged right away. It is kept by
     * reference, not copied, so the caller and the adapter share one list.
     */
    public BaseRecyclerAdapter( Context context , int layoutId , List<T> datas) {
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutId=layoutId;
        mContext=context;
        mDatas =datas;
        Log.e(TAG,"BaseRecyclerAdaptermDatas = "+mDatas.size());

    }
    /**
     * Appends to the end and refreshes every row, not just the new ones; a null argument throws
     * from addAll.
     */
    public  void addItems(List<T> datas) {
        mDatas.addAll(datas);
        Log.e(TAG,"mDatas = "+mDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(mLayoutId, parent, false);
        // Every row reports to the adapter, which passes the tap on to a listener set at any time.
        view.setOnClickListener(this);

        view.setOnLongClickListener(this);
        MyRecyclerViewHolder holder = new MyRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {

        // This tag carries the bound position to onClick and onLongClick, which unbox it as an
        // Integer.
        holder.getHolderView().setTag(position);

        T item = null;
        // Positions past the list still reach convert with a null item, so convert must accept
        // null.
        if(position<mDatas.size()){
            item = mDatas.get(position);
        }
        
        convert(holder, item, position);
    }

    public T getItem(int position){
        T item = null;
        if(mDatas != null && mDatas.size() > position){
            item = mDatas.get(position);
        }
        
        return item;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(MyRecyclerViewHolder holder, T item, int position);

    public void clearItems(){
        if(mDatas.size()>0){
            mDatas.clear();
        }
        // The refresh runs even when the list was already empty.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The position is the one recorded at the last bind, and nothing happens when no click
        // listener is set.
        int item = (Integer) v.getTag();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true, consuming the long press, only when a listener exists; with none, false
        // lets the platform go on handling the press as an ordinary one.
        int position = (Integer) v.getTag();
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, position);
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Returns this so setters can chain, e.g.
     * setOnItemClickListener(a).setOnItemLongClickListener(b).
     */
    public BaseRecyclerAdapter<T> setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
        return this;
    }

    public BaseRecyclerAdapter<T> setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
        return this;
    }

    public OnSwipeListener getmOnSwipeListener() {
        return mOnSwipeListener;
    }

    /**
     * The swipe listener is only stored here and handed out by the getter; this class does not
     * call onDelete itself.
     */
    public void setOnDelListtener(OnSwipeListener onDelListtener) {
        this.mOnSwipeListener = onDelListtener;
    }

    public interface OnSwipeListener {
        void onDelete(int position);
    }

    /**
     * 跳转页面并传递参数
     * @param cls
     * @param key
     * @param value
     */
    public void skipAct(Class<?> cls, String key, String value){
        // mContext must be able to start activities; the bundle carries the single key/value pair
        // under the caller's key.
        Intent intent=new Intent(mContext,cls);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    public void skipAct(Class<?> cls){
        Intent intent=new Intent(mContext,cls);
        try {
            // The extra is the runtime subclass name, e.g. "ClaCheckAdapter" when called on that
            // adapter, so the opened screen can tell which list sent it. A failure to start the
            // activity is caught and printed instead of thrown.
            String fromWhere = this.getClass().getSimpleName();
            intent.putExtra("fromWhere", fromWhere);
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
