/*
 * Hosts two swipeable pages under a shared search box and a pair of tab buttons: legal help at
 * index 0 and common questions at index 1. onInit binds the views and click handlers, and onData
 * builds the pager adapter and keeps the tab highlights in step with the selected page. A keyboard
 * search or a press on the back button goes to the listener that belongs to the current page. The
 * two listeners arrive through the public setters, so each must be set before its page receives a
 * search or back press.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律援助和常见问题
 */

public class LawActivity extends BaseFragmentActivity implements
        View.OnClickListener, TextView.OnEditorActionListener {

    private ViewPager pager;
    private RelativeLayout law_help_btn, common_question_btn;
    private MyFragmentPagerAdapter mAdapter;
    /**
     * Cleared and refilled in onData, so repeated calls do not add duplicate pages.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private LawHelpFragment lawHelp = null;
    private CommonQuestionFragment commonQuestion = null;
    private EditText search_edit;
    private Button create_post;
    private SearchQuestionListener quesListener;
    private SearchLegalHelpListener legalListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine_law);
    }

    @Override
    protected void onInit() {
        law_help_btn = (RelativeLayout) findViewById(R.id.law_help_btn);
        common_question_btn = (RelativeLayout) findViewById(R.id.common_question_btn);
        create_post = (Button) findViewById(R.id.create_post);
        pager = (ViewPager) findViewById(R.id.law_help_content);
        search_edit = (EditText) findViewById(R.id.law_help_search_ques);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        search_edit.setOnEditorActionListener(this);
        law_help_btn.setOnClickListener(this);
        common_question_btn.setOnClickListener(this);
        create_post.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        fragmentList.clear();
        // Existing fragment instances are reused, so a second onData call keeps the same two
        // pages.
        if (lawHelp == null) {
            lawHelp = new LawHelpFragment();
        }
        if (commonQuestion == null) {
            commonQuestion = new CommonQuestionFragment();
        }
        fragmentList.add(lawHelp);
        fragmentList.add(commonQuestion);
        if (mAdapter != null) {
            mAdapter = null;
        }
        // The order of fragmentList fixes the page indexes, 0 for legal help and 1 for common
        // questions, and the search and back handling rely on them.
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Both tabs are reset to the normal background before the selected one gets the
                // pressed background, so only one tab is highlighted for page 0 or 1.
                resetColors();
                switch (arg0) {
                    case 0:
                        law_help_btn
                                .setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
                        break;
                    case 1:
                        common_question_btn
                                .setBackgroundResource(R.drawable.imgbg_mine_top_pressed);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is handled; any other editor action returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchStr = search_edit.getText().toString();
            // Empty text sends no search, but the keyboard is still hidden and the action still
            // counts as handled.
            if (!TextUtils.isEmpty(searchStr)) {
                if (pager.getCurrentItem() == 0) {
                    legalListener.onSearchLawHelp(searchStr);
                } else {
                    quesListener.onSearchQuestion(searchStr);
                }

            }
            hideKeyboard(this, v);
            handled = true;
        }
        return handled;
    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Takes a View so it matches a click-handler signature; it closes the activity.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_post:
                startActivity(LawHelpCreatePostActivity.class);
                break;
            case R.id.back:
                // The back button does not leave the screen. It clears the search text and tells
                // the current page's listener to go back; on page 1, for example, it calls
                // quesListener.onBack().
                search_edit.setText("");
                if (pager.getCurrentItem() == 0) {
                    legalListener.onBack();
                } else {
                    quesListener.onBack();
                }
                break;
            case R.id.law_help_btn:
                pager.setCurrentItem(0);
                break;
            case R.id.common_question_btn:
                pager.setCurrentItem(1);
                break;
        }
    }

    protected void resetColors() {
        common_question_btn
                .setBackgroundResource(R.drawable.imgbg_mine_top_normal);
        law_help_btn.setBackgroundResource(R.drawable.imgbg_mine_top_normal);
    }

    /**
     * Stored as given; onEditorAction and onClick call this listener whenever page 1 is current.
     */
    public void setSearchQuestionListener(SearchQuestionListener quesListener) {
        this.quesListener = quesListener;
    }

    public void setSearchLegalHelpListener(SearchLegalHelpListener legalListener) {
        this.legalListener = legalListener;
    }

    /**
     * Receives searches and back presses while page 1 is showing.
     */
    interface SearchQuestionListener {
        void onSearchQuestion(String searchStr);

        void onBack();
    }

    /**
     * Receives searches and back presses while page 0 is showing.
     */
    interface SearchLegalHelpListener {
        void onSearchLawHelp(String searchStr);

        void onBack();
    }
}
