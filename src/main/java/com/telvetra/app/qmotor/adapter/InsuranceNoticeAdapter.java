package com.telvetra.app.qmotor.adapter;

import android.content.Context;

import com.telvetra.app.qmotor.ui.address.Cityinfo;

import java.util.List;

/**
 * Notices or clauses of an insurance product: the same one-title rows as the knowledge list
 * (title in Cityinfo's city_name).
 */
public class InsuranceNoticeAdapter extends BuySecureKownLedgeAdapter {

	public InsuranceNoticeAdapter(Context context, List<Cityinfo> datalist) {
		super(context, datalist);
	}
}
