/*
 * Gives a ViewPager a fixed list of fragments from the caller, with one page per list entry. Pages
 * are shown through the same FragmentManager when they are instantiated and hidden when they are
 * destroyed, so fragments stay added rather than being removed.
 */
package cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

//当前所查教室的碎片适配器
public class SeekRoomCurrentFragmentAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fManager;
    private List<Fragment> fragmentsList;
    public SeekRoomCurrentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fManager = fm;
        this.fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The show transaction makes a fragment visible again if an earlier destroyItem call hid
        // it; commitAllowingStateLoss lets the commit happen even after state has been saved.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        fManager.beginTransaction().show(fragment).commitAllowingStateLoss();

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is looked up by position in the list and super is not called, so it is only
        // hidden and stays attached.
        Fragment fragment = fragmentsList.get(position);
        fManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
