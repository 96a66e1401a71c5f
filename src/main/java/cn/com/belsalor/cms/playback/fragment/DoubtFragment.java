/*
 * Shows only the empty state: when the lazy-load hook fires, it reuses the comment-list layout,
 * makes the no-data panel visible and hides the comment input bar, with no network request.
 */
package cn.com.belsalor.cms.playback.fragment;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.belsalor.cms.R;

public class DoubtFragment extends LazyLoadbackFragment {
    @Override
    protected void lazyLoad() {
        ((LinearLayout) getContentView().findViewById(R.id.live_commont_nodata)).setVisibility(View.VISIBLE);
        ((LinearLayout) getContentView().findViewById(R.id.ll_comment)).setVisibility(View.INVISIBLE);

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_commont_list;
    }
}
