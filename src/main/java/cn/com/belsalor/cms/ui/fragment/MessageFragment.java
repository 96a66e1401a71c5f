/*
 * Shows the signed-in user's stored messages from MessageDBManager in a pull-to-refresh list, and
 * deletes one after the user confirms in a dialog. The list is queried by the user id saved in
 * preferences under SP_USER_ID. It is loaded in initUI, again each time the fragment becomes
 * visible, and whenever a sign-in or test broadcast reaches one of the two receivers, which call
 * back into the listener methods here. The receivers are registered in initUI and unregistered in
 * onDestroy. Pull gestures never fetch anything: refresh stops at once and load-more is turned
 * off.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.event.listener.SignInEventListener;
import cn.com.belsalor.cms.event.listener.TestEventListener;
import cn.com.belsalor.cms.event.receiver.SignInEventReceiver;
import cn.com.belsalor.cms.event.receiver.TestEventReceiver;
import cn.com.belsalor.cms.ui.adapter.MessageAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.utils.LogUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements MessageAdapter.OnItemClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener, SignInEventListener,TestEventListener {
    private final static String TAG = MessageFragment.class.getSimpleName();

    private MessageAdapter adapter;

    private RecyclerView mRecyclerView;
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    /**
     * Both receivers are created with this fragment as their listener and registered in initUI,
     * then unregistered in onDestroy.
     */
    private BroadcastReceiver mSignInEventReceiver,mTestEventReceiver;

    @Override
    protected void initUI() {
        adapter = new MessageAdapter(activity);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

        // Messages are scoped to the user id saved in preferences. A null or empty result leaves
        // the adapter untouched and only reveals emptyView.
        List<MessageModel> list = MessageDBManager.getInstance().findAll(getPreferensesUtil().getString("SP_USER_ID"));
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            adapter.clearData();
            adapter.addAllData(list);
        }

        // The pull view is configured after the adapter is filled. Refreshing is turned off, the
        // layout is linear, and setHasMore(false) disables load-more, since every message comes
        // from one local database query.
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setLinearLayout();    //设置为线性类型
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        mPullLoadMoreRecyclerView.setHasMore(false);
        // Pull gestures come back to onRefresh and onLoadMore here, and item taps to onItemClick
        // and onItemLongClick.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter.setOnItemClickListener(this);

        mSignInEventReceiver = new SignInEventReceiver(this);
        registerReceiver(mSignInEventReceiver, SignInEventReceiver.getIntentFilter());

        mTestEventReceiver = new TestEventReceiver(this);
        registerReceiver(mTestEventReceiver, TestEventReceiver.getIntentFilter());
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * item 的点击事件
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // A position whose getIndex result is null does nothing. A tap and a long press open the
        // same confirm-delete dialog.
        final MessageModel messageModel = adapter.getIndex(position);
        if (messageModel != null) {
            TextView textView = new TextView(activity);
            textView.setText("确认删除");
            textView.setTextSize(18);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setPadding(50, 50, 10, 10);
            // The dialog cannot be cancelled by back or an outside touch, so the user must pick
            // confirm or cancel; cancel does nothing.
            new AlertDialog.Builder(activity)
                    .setCustomTitle(textView)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The row is deleted from the database before it leaves the adapter's
                            // list. List removal matches the captured model object rather than the
                            // position. After the list update, emptyView appears once the last
                            // message is gone.
                            MessageDBManager.getInstance().delete(messageModel);
                            adapter.getAllData().remove(messageModel);
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(adapter.getAllData().isEmpty() ? View.VISIBLE : View.INVISIBLE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * 重新显示时刷新消息列表
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is reloaded only when the fragment becomes visible, so messages written while
        // it was hidden show up. The empty branch notifies the adapter itself after clearing it.
        if (!hidden) {
            List<MessageModel> list = MessageDBManager.getInstance().findAll(getPreferensesUtil().getString("SP_USER_ID"));
            if (list == null || list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                adapter.clearData();
                adapter.addAllData(list);
            }
        }
    }

    /**
     * item 的长按事件
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemLongClick(View view, int position) {
        // Runs the same confirmation and delete flow as onItemClick, so a long press removes the
        // message in the same way.
        final MessageModel messageModel = adapter.getIndex(position);
        if (messageModel != null) {
            TextView textView = new TextView(activity);
            textView.setText("确认删除");
            textView.setTextSize(18);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setPadding(50, 50, 10, 10);
            new AlertDialog.Builder(activity)
                    .setCustomTitle(textView)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MessageDBManager.getInstance().delete(messageModel);
                            adapter.getAllData().remove(messageModel);
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(adapter.getAllData().isEmpty() ? View.VISIBLE : View.INVISIBLE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {

    }


    @Override
    public void onRefresh() {
        // Refresh ends immediately without reloading anything. New data reaches this list only
        // through visibility changes and the broadcast listeners.
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setHasMore(false);
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers registered in initUI, so their callbacks stop reaching
        // this fragment.
        unRegisterReceiver(mSignInEventReceiver);
        unRegisterReceiver(mTestEventReceiver);
    }

    @Override
    public void onSignInStartEvent() {
        LogUtil.i(TAG, "onSignInStartEvent");
        // Every sign-in and test event, whether start, success or failure, rebuilds the list the
        // same way through refreshData. The id argument is used only for logging.
        refreshData();
    }

    @Override
    public void onSignInSuccessEvent(String signInID) {
        LogUtil.i(TAG, "onSignInSuccessEvent signInID = " + signInID);
        refreshData();
    }

    @Override
    public void onSignInFailEvent(String signInID) {
        LogUtil.i(TAG, "onSignInFailEvent signInID = " + signInID);
        refreshData();
    }

    @Override
    public void onTestStartEvent() {
        LogUtil.i(TAG, "onSignInStartEvent");
        refreshData();
    }

    @Override
    public void onAnswerSuccessEvent(String testID) {
        LogUtil.i(TAG, "onSignInStartEvent");
        refreshData();
    }

    @Override
    public void onAnswerFailEvent(String testID) {
        LogUtil.i(TAG, "onSignInStartEvent");
        refreshData();
    }

    /**
     * Unlike initUI, this clears the adapter even when the query is empty, so
     * the last deleted or expired row disappears too. It also calls notifyDataSetChanged itself.
     */
    private void refreshData(){
        // The adapter is cleared, refilled and notified in both branches; only the emptyView
        // visibility depends on whether rows came back.
        List<MessageModel> list = MessageDBManager.getInstance().findAll(getPreferensesUtil().getString("SP_USER_ID"));
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        adapter.clearData();
        adapter.addAllData(list);
        adapter.notifyDataSetChanged();

    }
}
