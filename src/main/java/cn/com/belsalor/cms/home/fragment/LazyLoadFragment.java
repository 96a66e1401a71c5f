package cn.com.belsalor.cms.home.fragment;

import cn.com.belsalor.cms.playback.fragment.LazyLoadbackFragment;

/**
 * The lazy-load page base under the name this package uses.
 */
public abstract class LazyLoadFragment extends LazyLoadbackFragment {
}
