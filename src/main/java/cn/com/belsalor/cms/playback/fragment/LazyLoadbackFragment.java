package cn.com.belsalor.cms.playback.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager page that loads its data only while shown: lazyLoad runs once the view exists and the
 * page is visible to the user, stopLoad when a loaded page leaves the screen.
 */
public abstract class LazyLoadbackFragment extends Fragment {
    protected boolean isInit = false;
    protected boolean isLoad = false;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected View getContentView() {
        return contentView;
    }

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    protected void stopLoad() {
    }
}
