/*
 * Lists the member locations handed over in the intent and opens a map screen for the tapped
 * member. The list must arrive under MEMBERS_LOC, and the screen closes when it is missing.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MembersLocationAdapter;
import com.telvetra.app.qmotor.modle.get.ClubActMembers;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;

import java.util.List;

public class MembersLocationActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {
    public static final String MEMBERS_LOC = "members_loc";

    private ListView mListview;

    private MembersLocationAdapter mAdapter;

    private List<ClubActMembers> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_member_loc);

    }

    @Override
    protected void onInit() {
        mListview = (ListView) findViewById(R.id.list);
        mListview.setOnItemClickListener(this);

    }

    @Override
    protected void onData() {
        dataList = (List<ClubActMembers>) getIntent().getSerializableExtra(
                MEMBERS_LOC);
        if (dataList == null) {
            finish();
        } else {
            // The adapter is built once and kept if onData runs again.
            if (mAdapter == null) {
                mAdapter = new MembersLocationAdapter(this, dataList);
            }
            mListview.setAdapter(mAdapter);
        }
    }

    public void finish(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped member's location text and coordinates are copied into a BMapAddress, with
        // latitude and longitude converted by Double.valueOf, and the extra member_loc is added
        // next to the address bean.
        Intent i = new Intent(this, BMapAddressActivity.class);
        BMapAddress address = new BMapAddress();
        address.setBMapAdress(dataList.get(position).getCurrent_location());
        address.setLat(Double.valueOf(dataList.get(position).getLatitude()));
        address.setLng(Double.valueOf(dataList.get(position).getLongitude()));
        i.putExtra("address_bean", address);
        i.putExtra("member_loc", "member_loc");
        startActivity(i);
    }

}
