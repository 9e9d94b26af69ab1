package dev.ttx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of fragments, in list order. getItem returns the list's own instance, so
 * callers can cast it and call into the page they put there.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentActivity activity, List<Fragment> fragmentList) {
        super(activity.getSupportFragmentManager());
        if (fragmentList != null) {
            this.fragmentList = fragmentList;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Tabs show icons only, so pages have no title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
