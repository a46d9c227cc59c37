/*
 * Supplies ViewPager2 pages from two parallel lists, fragment classes and argument bundles, where
 * index i of each describes page i. createFragment builds each page by reflection and gives it its
 * bundle. Item ids come from position plus the bundle's hashCode and are also kept in
 * mItemIdLists, so containsItem can tell FragmentStateAdapter whether an id still belongs to the
 * adapter. setFragment, addFragment and clearFragment keep the three lists the same length.
 */
package com.selritia.virtualcharacter.home;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStateAdapter {

    private List<Class<? extends Fragment>> mFragmentLists = new ArrayList<>();
    private List<Bundle> mBundleLists = new ArrayList<>();

    //tag集合
    private List<Long> mItemIdLists = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }


    /**
     * The lists are stored by reference rather than copied. Ids are recomputed only after
     * assignment because getItemId reads the new mBundleLists.
     */
    public void setFragment(List<Class<? extends Fragment>> mFragmentLists, List<Bundle> mBundleLists) {
        this.mFragmentLists = mFragmentLists;
        this.mBundleLists = mBundleLists;
        mItemIdLists.clear();
        for (int i = 0; i < mBundleLists.size(); i++) {
            mItemIdLists.add(getItemId(i));
        }
    }

    public void addFragment(Class<? extends Fragment> fragment) {
        mFragmentLists.add(fragment);
        mBundleLists.add(new Bundle());
        // The bundle is appended first, so size minus one is the new page's index; the third page
        // gets 2 plus its bundle's hash.
        mItemIdLists.add(getItemId(mBundleLists.size() - 1));
    }


    public void addFragment(Class<? extends Fragment> fragment, Bundle bundle) {
        mFragmentLists.add(fragment);
        mBundleLists.add(bundle);
        mItemIdLists.add(getItemId(mBundleLists.size() - 1));
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A blank Fragment is returned when the list is empty or reflection fails. newInstance
        // needs an accessible no-argument constructor.
        Fragment mFgt = new Fragment();
        if (mFragmentLists != null && mFragmentLists.size() > 0) {
            try {
                mFgt = mFragmentLists.get(position).newInstance();
                mFgt.setArguments(mBundleLists.get(position));
                Log.i("Falcon-Console", "createFragment-position: " + position + ",Bundle: " + mBundleLists.get(position));
                return mFgt;
            } catch (IllegalAccessException | InstantiationException e) {
                Log.e("ViewPagerAdapter", JSON.toJSONString(e));
            }
        }
        return mFgt;
    }

    @Override
    public int getItemCount() {
        return mFragmentLists.size();
    }

    public void clearFragment() {
        mFragmentLists.clear();
        mBundleLists.clear();
        mItemIdLists.clear();
    }

    @Override
    public long getItemId(int position) {
        if (position < mBundleLists.size()) {
            // The sum is computed in int and then widened, so it wraps on overflow. For example,
            // position 1 with a hash of 100 gives 101.
            return position + mBundleLists.get(position).hashCode();
        }
        // Positions beyond the bundle list map to -1.
        return -1;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan. Only ids recorded by addFragment or setFragment count as contained.
        for(Long item : mItemIdLists) {
            // itemId is boxed to Long, and equals compares the values.
            if (item.equals(itemId)) {
                return true;
            }
        }
        return false;
    }
}
