/*
 * Keeps an ActionBarSherlock tab bar and a ViewPager in step, with one fragment page per added
 * tab. addTab appends an action-bar tab and a TabInfo together, so tab index and page index stay
 * equal. getItem instantiates the stored fragment class with its stored arguments. Swiping to a
 * page selects the matching tab, and selecting a tab moves the pager to that index.
 */
package com.vellemex.mcamps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
    private final SherlockFragmentActivity activity;
    private final ViewPager pager;
    private final ArrayList tabs = new ArrayList();

    public TabPagerAdapter(SherlockFragmentActivity fragmentActivity, ViewPager viewPager) {
        // The adapter registers itself as the pager's adapter and page-change listener, so
        // constructing it wires the pager.
        super(fragmentActivity.getSupportFragmentManager());
        this.activity = fragmentActivity;
        this.pager = viewPager;
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);
    }

    public void addTab(String tag, CharSequence label, Class fragmentClass, Bundle args) {
        ActionBar.Tab newTab = this.activity.getSupportActionBar().newTab();
        newTab.setText(label);
        newTab.setTabListener(this);
        this.activity.getSupportActionBar().addTab(newTab);
        this.tabs.add(new TabInfo(tag, fragmentClass, args));
        // Tells the pager the count grew so it can create the new page.
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.tabs.size();
    }

    public Fragment getItem(int position) {
        TabInfo tabInfo = (TabInfo) this.tabs.get(position);
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        // Fragment.instantiate creates the class by reflection, so it needs a public no-argument
        // constructor.
        return Fragment.instantiate(this.activity, tabInfo.fragmentClass.getName(), tabInfo.args);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the tab bar on the swiped-to page; with ActionBar tab navigation this also fires
     * onTabSelected.
     */
    public void onPageSelected(int position) {
        this.activity.getSupportActionBar().setSelectedNavigationItem(position);
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Takes the index from the action bar, not from the tab argument. When reached from
        // onPageSelected, the pager is already on that item.
        this.pager.setCurrentItem(this.activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
