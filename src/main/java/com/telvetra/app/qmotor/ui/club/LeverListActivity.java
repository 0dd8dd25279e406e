/*
 * Shows a group's members with their levels in a paged list fed by the cached GET helper, and lets
 * a manager change one member's level through a dialog. loadingData records the page each request
 * URL asks for, and onOverResult uses that record to decide whether a response replaces the list
 * (page 1), is appended to it, or is dropped because a refresh has since reset the page. The
 * dialog marks one of eight rows, and its OK button turns that row into a level, sends it with
 * changeScore and then reloads from page 1. The page, resultPage, members and dialog selection
 * fields are shared state that these callbacks read and write in turn.
 */
package com.telvetra.app.qmotor.ui.club;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ClubScoreListAdapter;
import com.telvetra.app.qmotor.modle.get.ClubMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description 会员积分列表查看
 */
@SuppressWarnings("deprecation")
public class LeverListActivity extends BaseFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {

    /**
     * Rows backing the adapter; a page-1 response makes it the parsed list itself, and later pages
     * are appended to it, and item clicks index into it by position.
     */
    private List<ClubMember> members = new ArrayList<ClubMember>();

    private ClubScoreListAdapter mAdapter = null;

    private SwipeRefreshLayout mswipeRefreshLayout;

    private IListView mListview;

    /**
     * Page the list is at, starting at 1; onLoadMore advances it, while a refresh and every level
     * change reset it to 1, and it steps back when a later page yields no list.
     */
    private int page = 1;

    /**
     * Page number sent with each request URL, and the page of the response being shown.
     */
    private HashMap<String, Integer> requestPages = new HashMap<String, Integer>();

    /**
     * Page of the response being handled; onOverResult sets it before calling showScoreView, which
     * appends when it is not 1 and replaces the list when it is.
     */
    private int resultPage = 1;

    private String group_id = "";

    /**
     * Read from the launching intent; the tips are shown and item clicks open the level dialog
     * only when it is true.
     */
    private boolean isManager = false;

    private Dialog mDialog;

    /**
     * Check marks of the current dialog; showScoreDialog reassigns them each time, so onClick and
     * resetColors act on the rows of the dialog that is open.
     */
    private ImageView checked1, checked2, checked3, checked4, checked5,
            checked6, checked7, checked8;

    private TextView mTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group_id = getIntent().getStringExtra("Group_Id");
        isManager = getIntent().getBooleanExtra("is_group_manager", false);
        // An empty group id closes the screen, but onCreate still goes on to set the layout.
        if (TextUtils.isEmpty(group_id)) {
            finish();
        }
        setContentView(R.layout.aty_club_score_list);
    }

    @Override
    protected void onInit() {
        mswipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swif_club_socre);
        mswipeRefreshLayout.setOnRefreshListener(this);
        mListview = (IListView) findViewById(R.id.club_socre_list);
        mListview.setLoadMoreListener(this);
        mListview.setOnItemClickListener(this);
        mTips = (TextView) findViewById(R.id.managers_tips);
        if (isManager) {
            mTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onData() {
        loadingData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. A load that returns no parsable list moves it
        // back.
        page = page + 1;
        loadingData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingData();
    }

    private void loadingData() {
        HashMap<String, Object> map_score = new HashMap<String, Object>();
        map_score.put("token", mSpUtil.getToken());
        map_score.put("huanxin_id", group_id);
        map_score.put("page", page);
        map_score.put("type", "level");
        String requestApi = ParamsUtils.getResponseStr(
                "app/group/list_groupuser_score/", map_score);
        // Keyed by the exact URL, so onOverResult can learn which page a response belongs to even
        // if page has changed since the request was sent.
        requestPages.put(requestApi, page);
        AsyncCacheHttpForGet.getInstance(LeverListActivity.this);
        // The response comes back later through onOverResult, with this activity as the listener.
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    /**
     * For a page after the first, the new rows are appended, and the adapter is either created on
     * first use or told to refresh; for page 1, the list and a fresh adapter replace whatever was
     * shown, which is how a refresh or a level change drops the older pages.
     */
    protected void showScoreView(List<ClubMember> getlist) {
        if (resultPage != 1) {
            for (ClubMember item : getlist) {
                members.add(item);
            }
            if (mAdapter == null) {
                mAdapter = new ClubScoreListAdapter(LeverListActivity.this, members);
                mListview.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            members = getlist;
            if (mAdapter != null) {
                mAdapter = null;
            }
            mAdapter = new ClubScoreListAdapter(LeverListActivity.this, members);
            mListview.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 如果是管理员，则对会员进行操作
        if (isManager) {
            showScoreDialog(position, members.get(position));
        }
    }

    /**
     * 修改参数
     */
    private void changeScore(final int position, final ClubMember member) {
        // Every branch ends by reloading from page 1, with a toast first when there is no network
        // or the request fails, so the list always goes back to the server's data after an edit.
        if (NetWorkUtils
                .isNetworkAvailable(LeverListActivity.this)) {
            HashMap<String, Object> map_score = new HashMap<String, Object>();
            map_score.put("token", mSpUtil.getToken());
            map_score.put("huanxin_id", group_id);
            // The member's chat user name is sent together with the level that the dialog has
            // already written into the member object.
            map_score.put("members", member.getHxUserName());
            map_score.put("level", member.getLevel());
            String requestApi = ParamsUtils.getResponseStr("app/group/modify_groupuser_level/", map_score);
            AsyncHttpUtils.getInstance(LeverListActivity.this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
                    ShowToast.showShort(LeverListActivity.this, R.string.net_break);
                    page = 1;
                    loadingData();
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) {
                    // The response body is not parsed here, so the raw string arg2 is checked.
                    // Whatever isOperationErr returns, the list is reloaded from page 1 to show
                    // the saved level.
                    ResponseUtils.isOperationErr(LeverListActivity.this, arg2);
                    page = 1;
                    loadingData();
                }

                @Override
                protected JSONObject parseResponse(String responseBody, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(LeverListActivity.this, R.string.net_break);
            page = 1;
            loadingData();
        }
    }

    /**
     * 修改会员状态
     */

    private int clickPos = 0;

    private int clickSamePos = 0;

    private void showScoreDialog(final int position, final ClubMember member) {
        View diaView = View.inflate(this, R.layout.dialog_modify_star, null);
        mDialog = new Dialog(this, R.style.alert_dialog);
        mDialog.setContentView(diaView);

        RelativeLayout btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8;
        btn1 = (RelativeLayout) diaView.findViewById(R.id.btn1);
        btn2 = (RelativeLayout) diaView.findViewById(R.id.btn2);
        btn3 = (RelativeLayout) diaView.findViewById(R.id.btn3);
        btn4 = (RelativeLayout) diaView.findViewById(R.id.btn4);
        btn5 = (RelativeLayout) diaView.findViewById(R.id.btn5);
        btn6 = (RelativeLayout) diaView.findViewById(R.id.btn6);
        btn7 = (RelativeLayout) diaView.findViewById(R.id.btn7);
        btn8 = (RelativeLayout) diaView.findViewById(R.id.btn8);

        checked1 = (ImageView) diaView.findViewById(R.id.checked1);
        checked2 = (ImageView) diaView.findViewById(R.id.checked2);
        checked3 = (ImageView) diaView.findViewById(R.id.checked3);
        checked4 = (ImageView) diaView.findViewById(R.id.checked4);
        checked5 = (ImageView) diaView.findViewById(R.id.checked5);
        checked6 = (ImageView) diaView.findViewById(R.id.checked6);
        checked7 = (ImageView) diaView.findViewById(R.id.checked7);
        checked8 = (ImageView) diaView.findViewById(R.id.checked8);

        int level = member.getLevel();
        // Rows are numbered against levels in reverse, row = 9 - level: level 3 gives clickPos 6
        // and marks checked6. A level outside 1 to 8 marks no row; level 0 gives clickPos 9, which
        // matches no button.
        clickPos = 9 - level;
        // Counts repeat taps on the selected row, starting from 0 for each dialog.
        clickSamePos = 0;
        if (level == 1) {
            checked8.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 2) {
            checked7.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 3) {
            checked6.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 4) {
            checked5.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 5) {
            checked4.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 6) {
            checked3.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 7) {
            checked2.setImageResource(R.drawable.em_dx_checkbox_on);
        } else if (level == 8) {
            checked1.setImageResource(R.drawable.em_dx_checkbox_on);
        }

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);

        Button cancel = (Button) diaView.findViewById(R.id.dialog_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button sure = (Button) diaView.findViewById(R.id.dialog_ok_btn);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An odd repeat count means the selected row was tapped off, so the level is
                // cleared to 0; otherwise the level is 9 - clickPos. Example: from level 3,
                // tapping row 6 once gives 0, tapping it twice gives 3 again, and tapping row 2
                // gives 7. With no taps, 9 - clickPos gives back the original level.
                if (clickSamePos != 0) {
                    if (clickSamePos % 2 == 1)// 单则清零
                    {
                        member.setLevel(0);
                    } else {
                        member.setLevel(9 - clickPos);
                    }
                } else {
                    member.setLevel(9 - clickPos);
                }
                // The member object is changed in place before the request. The list is then
                // reloaded from page 1, whatever the request's outcome.
                changeScore(position, member);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void finish(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles only the eight dialog rows, passing each row number with its check mark; any
        // other view id is ignored.
        switch (v.getId()) {
            case R.id.btn1:
                setColors(1, checked1);
                break;
            case R.id.btn2:
                setColors(2, checked2);
                break;
            case R.id.btn3:
                setColors(3, checked3);
                break;
            case R.id.btn4:
                setColors(4, checked4);
                break;
            case R.id.btn5:
                setColors(5, checked5);
                break;
            case R.id.btn6:
                setColors(6, checked6);
                break;
            case R.id.btn7:
                setColors(7, checked7);
                break;
            case R.id.btn8:
                setColors(8, checked8);
                break;

            default:
                break;
        }
    }

    /**
     * Tapping the selected row again flips its mark: off on odd counts, on on even ones. Tapping
     * another row makes it the selection, resets the count to 0, clears all eight marks and then
     * marks the new row.
     */
    private void setColors(int currentPos, ImageView checked) {
        if (clickPos == currentPos) {
            clickSamePos++;
            if (clickSamePos % 2 == 1)// 单
            {
                checked.setImageResource(R.drawable.em_dx_checkbox_off);
            } else {
                checked.setImageResource(R.drawable.em_dx_checkbox_on);
            }

        } else {
            clickPos = currentPos;
            clickSamePos = 0;
            resetColors();
            checked.setImageResource(R.drawable.em_dx_checkbox_on);
        }
    }

    /**
     * 重置CheckBox
     */
    private void resetColors() {
        checked1.setImageResource(R.drawable.em_dx_checkbox_off);
        checked2.setImageResource(R.drawable.em_dx_checkbox_off);
        checked3.setImageResource(R.drawable.em_dx_checkbox_off);
        checked4.setImageResource(R.drawable.em_dx_checkbox_off);
        checked5.setImageResource(R.drawable.em_dx_checkbox_off);
        checked6.setImageResource(R.drawable.em_dx_checkbox_off);
        checked7.setImageResource(R.drawable.em_dx_checkbox_off);
        checked8.setImageResource(R.drawable.em_dx_checkbox_off);
    }

    @Override
    public void onOverResult(String request, String result) {
        // The refresh spinner is stopped and the list's load-more state is completed for every
        // response, whatever its page.
        if (mswipeRefreshLayout.isRefreshing()) {
            mswipeRefreshLayout.setRefreshing(false);
        }
        mListview.loadComplete();
        Integer requested = requestPages.get(request);
        // Falls back to the current page when the URL was not recorded.
        resultPage = requested != null ? requested : page;
        List<ClubMember> getlist = ResponseUtils.getMembersSocre(this, result);
        if (getlist == null) {
            // A failed parse undoes onLoadMore's advance only when the response is for the page
            // now asked for and that page is past 1: page 3 with no list goes back to 2.
            if (resultPage == page && page > 1) {
                page = page - 1;
            }
        } else if (resultPage <= page) {
            showScoreView(getlist);
        }
    }
}
