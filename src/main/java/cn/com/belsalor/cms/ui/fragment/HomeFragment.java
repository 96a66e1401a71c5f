/*
 * Shows a four-tab home screen in which each tab's child fragment sits in R.id.content, and two
 * further views open search and capture activities. A click on a tab view maps to an index from 0
 * to 3, and setTabSelection hides every child fragment already created, whitens all four labels,
 * then colours the chosen label and adds or shows that tab's fragment in one transaction. Each
 * child fragment is created only on its first selection and is then kept in a field, so later
 * switches only hide and show it and do not rebuild it. The fourth tab's view is hidden unless the
 * stored admin flag is true.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.ui.activity.CaptureActivity;
import cn.com.belsalor.cms.ui.activity.SearchActivity;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.recomText)
    private TextView recomText;
    @ViewInject(R.id.liveText)
    private TextView liveText;
    @ViewInject(R.id.vodText)
    private TextView vodText;
    @ViewInject(R.id.classCheckText)
    private TextView classCheckText;

    @ViewInject(R.id.class_check_view)
    private View class_check_view;

    /**
     * Each holds its tab's child fragment once created; null means not yet added, which
     * setTabSelection uses to choose add over show and hideFragments uses to skip it.
     */
    private Fragment mRecomFrament;
    private Fragment mLiveFragment;
    private Fragment mVodFragment;
    private Fragment mClassCheckFragment;

    private FragmentManager fm;

    private static final String TAG = "HomeFragment";

    @Override
    protected void initUI() {
       fm = getChildFragmentManager();
        // A false or missing SP_IS_ADMIN flag hides the class-check view, so a click can never
        // select index 3.
        if(!getPreferensesUtil().getBoolean("SP_IS_ADMIN",false)){
            class_check_view.setVisibility(View.GONE);
        }
        // The first tab is selected as soon as the UI is built, so a child fragment is always
        // visible at start.
        setTabSelection(0);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * xUtils binds this one listener to six views: search and scan start activities, and the other
     * four map to tab indexes 0 to 3.
     */
    @Event(value = {R.id.recom_view, R.id.live_view, R.id.vod_view, R.id.class_check_view, R.id.search_view, R.id.scan_view}
            , type = View.OnClickListener.class)
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            case R.id.recom_view:
                setTabSelection(0);
                break;
            case R.id.live_view:
                setTabSelection(1);
                break;
            case R.id.vod_view:
                setTabSelection(2);
                break;
            case R.id.class_check_view:
                setTabSelection(3);
                break;
            case R.id.scan_view:
                startActivity(new Intent(activity, CaptureActivity.class));
                break;
        }
    }

    /**
     * Makes the tab at index visible. An index outside 0 to 3 still hides every fragment and
     * whitens every label, leaving the content area empty.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hiding all existing fragments first is what leaves only the chosen one visible after
        // commit.
        hideFragments(transaction);
        // Every label is reset to white, so only the selected one keeps the highlight colour set
        // below.
        recomText.setTextColor(Color.parseColor("#ffffff"));
        liveText.setTextColor(Color.parseColor("#ffffff"));
        vodText.setTextColor(Color.parseColor("#ffffff"));
        classCheckText.setTextColor(Color.parseColor("#ffffff"));
        switch (index) {
            case 0:
                recomText.setTextColor(Color.parseColor("#32B29A"));
                if (mRecomFrament == null) {
                    mRecomFrament = new RecomFragment();
                    // A fragment created here is added already visible, so it needs no show call.
                    transaction.add(R.id.content, mRecomFrament);
                } else {
                    transaction.show(mRecomFrament);
                }
                break;
            case 1:
                liveText.setTextColor(Color.parseColor("#32B29A"));
                if (mLiveFragment == null) {
                    mLiveFragment = new LiveFragment();
                    transaction.add(R.id.content, mLiveFragment);
                } else {
                    transaction.show(mLiveFragment);
                }
                break;
            case 2:
                vodText.setTextColor(Color.parseColor("#32B29A"));
                if (mVodFragment == null) {
                    mVodFragment = new VodFragment();
                    transaction.add(R.id.content, mVodFragment);
                } else {
                    transaction.show(mVodFragment);
                }
                break;
            case 3:
                classCheckText.setTextColor(Color.parseColor("#32B29A"));
                if (mClassCheckFragment == null) {
                    mClassCheckFragment = new ClassCheckFragment();
                    transaction.add(R.id.content, mClassCheckFragment);
                } else {
                    transaction.show(mClassCheckFragment);
                }
                break;
        }
        // All hide, add and show steps go through this one commit, so the switch takes effect as a
        // single change.
        transaction.commit();
    }

    /**
     * Fragments still null have never been added, so they are skipped and only added ones are
     * hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mRecomFrament != null) {
            transaction.hide(mRecomFrament);
        }
        if (mLiveFragment != null) {
            transaction.hide(mLiveFragment);
        }
        if (mVodFragment != null) {
            transaction.hide(mVodFragment);
        }
        if (mClassCheckFragment != null) {
            transaction.hide(mClassCheckFragment);
        }
    }
}
