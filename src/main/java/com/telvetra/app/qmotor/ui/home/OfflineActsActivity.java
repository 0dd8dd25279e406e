/*
 * Hosts two list fragments in a ViewPager below two tab buttons: the public offline activities at
 * index 0 and the user's own at index 1. Tapping a tab sets the pager page, and the page change
 * listener repaints both tabs. As a result, swipes and taps leave the same tab highlighted.
 */
package com.telvetra.app.qmotor.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下活动列表(公开/我的)
 */
public class OfflineActsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView publicButton = null;
    private TextView myButton = null;
    private ViewPager contentPager = null;
    private MyFragmentPagerAdapter mAdapter = null;
    /**
     * The fragment instances are created once and reused, so after each onData this list holds
     * exactly the public and personal fragments, in that order.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private OfflinePublic publicFrag = null;
    private OfflineMy myFrag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main_offline_acts);
    }

    @Override
    protected void onInit() {
        publicButton = (TextView) findViewById(R.id.public_act_button);
        publicButton.setOnClickListener(this);
        myButton = (TextView) findViewById(R.id.my_act_button);
        myButton.setOnClickListener(this);
        contentPager = (ViewPager) findViewById(R.id.offline_act_content);
    }

    @Override
    protected void onData() {
        // Clearing first stops repeated onData calls from growing the list past two entries.
        fragmentList.clear();
        if (publicFrag == null) {
            publicFrag = new OfflinePublic();
        }
        if (myFrag == null) {
            myFrag = new OfflineMy();
        }
        fragmentList.add(publicFrag);
        fragmentList.add(myFrag);

        if (mAdapter != null) {
            mAdapter = null;
        }

        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        contentPager.setAdapter(mAdapter);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the public tab, and any other position highlights the
                // personal one.
                if (position == 0) {
                    publicButton.setBackgroundResource(R.drawable.newui_top_guilde_selected);
                    myButton.setBackgroundResource(R.drawable.newui_top_guilde_normal);
                } else {
                    myButton.setBackgroundResource(R.drawable.newui_top_guilde_selected);
                    publicButton.setBackgroundResource(R.drawable.newui_top_guilde_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager opens on the public list.
        contentPager.setCurrentItem(0);
    }

    /**
     * Each tab maps to its fixed pager index; the page change listener then updates the tab
     * backgrounds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_act_button:
                contentPager.setCurrentItem(0);
                break;
            case R.id.my_act_button:
                contentPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void onBack(View v) {
        finish();
    }
}
