/*
 * Lists motorcycle brands grouped by initial letter, with an index sidebar. lazyLoad fires the
 * brand request once per fragment instance. The result comes back through onOverResult, which
 * parses and sorts it, installs the adapter and click listener, and links the sidebar to the list.
 * Tapping a brand opens MotoTypeSearchActivity with that brand.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.widget.EaseSidebar;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLazyFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.TokenBean;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.moto.data.MotoBrandAdapter;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.home.MotoTypeSearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarsFragment extends BaseLazyFragment implements AsyncCacheHttpForGet.LoadOverListener,AdapterView.OnItemClickListener {
    private ListView brandListView;
    private List<MotoBrand> motoBrandsList = new ArrayList<MotoBrand>();
    private MotoBrandAdapter mAdapter = null;
    private EaseSidebar sidebar;
    /**
     * This is set on the first lazyLoad so later calls do not request again.
     */
    private boolean hasLoaded = false;
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_infos_cars, null);
        brandListView = (ListView)v.findViewById(R.id.moto_brand_list);
        sidebar = (EaseSidebar)v.findViewById(R.id.sidebar);
        return v;
    }


    @Override
    protected void lazyLoad() {
        if(!hasLoaded){
            onData();
            hasLoaded = true;
            // The loading indicator is shown only when the network is available; onOverResult
            // hides it.
            if(NetWorkUtils.isNetworkAvailable(getActivity())){
                showLoading();
            }
        }
    }

    protected void onData() {
        TokenBean request = new TokenBean();
        // The request bean carries the data id "-1". ParamsUtils.getResponseStr turns it and the
        // path into the request string for the cache-backed GET, which reports back to this
        // fragment's onOverResult.
        request.setDataId("-1");
        String requestApi = ParamsUtils.getResponseStr("app/moto/get_moto_brands/", request);
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MotoTypeSearchActivity.class);
        // position indexes motoBrandsList directly, which is the same sorted list given to the
        // adapter. MotoBrand must be Serializable or Parcelable for this putExtra to compile.
        intent.putExtra(SelectMotoModelActivity.MOTOBRAND, motoBrandsList.get(position));
        startActivity(intent);
    }


    @Override
    public void onOverResult(String requestId, String result) {
        // requestId is not checked, so any result delivered here is treated as the brand list.
        hideLoading();
        List<MotoBrand> brandsList = ResponseUtils.getMotoBrand(getActivity(), result);
        // A null or empty parse keeps the previous list and adapter. If nothing has loaded before,
        // the list has no click listener and no sidebar link.
        if (brandsList != null && brandsList.size() > 0) {
            motoBrandsList = brandsList;
            // Brands with the same initial are ordered by name, "#" comes after every other
            // initial, and other initials are ordered by String.compareTo. For example, initials
            // B, #, A sort to A, B, #, and two "#" brands are ordered by name.
            Collections.sort(motoBrandsList, new Comparator<MotoBrand>() {
                @Override
                public int compare(MotoBrand lhs, MotoBrand rhs) {
                    if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                        return lhs.getMotoBrandName().compareTo(rhs.getMotoBrandName());
                    } else {
                        if ("#".equals(lhs.getInitialLetter())) {
                            return 1;
                        } else if ("#".equals(rhs.getInitialLetter())) {
                            return -1;
                        }
                        return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                    }
                }
            });
            mAdapter = new MotoBrandAdapter(getActivity(), motoBrandsList);
            brandListView.setAdapter(mAdapter);
            brandListView.setOnItemClickListener(this);
            sidebar.setListView(brandListView);
        }
    }
}
