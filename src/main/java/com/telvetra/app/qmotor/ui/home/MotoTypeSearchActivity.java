/*
 * Lists the motorcycle models of one brand and opens the detail screen for a tapped model. onData
 * reads the MotoBrand extra, sets the title to the brand name and requests the brand's models
 * through AsyncCacheHttpForGet, with this activity as listener. onOverResult parses the result
 * into modelList and shows it. Tapping a row passes that MotoModel as the "moto_model" extra that
 * MotoDetailActivity reads.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MotoTypeAdapter;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摩托车型号搜索
 */
public class MotoTypeSearchActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

    private MotoTypeAdapter mAdapter = null;
    private TextView titile;
    private MotoBrand brand; /** 摩托车品牌 */
    private ListView modelView; /** 摩托车型号展示 */
    /**
     * Replaced by each parsed result; onItemClick indexes it by row position.
     */
    private List<MotoModel> modelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_moto_model);
    }

    @Override
    protected void onInit() {
        titile = (TextView) findViewById(R.id.moto_model_title);
        modelView = (ListView) findViewById(R.id.moto_model_gridview);
    }

    @Override
    protected void onData() {
        // Without a brand the activity closes before any request.
        brand = (MotoBrand) getIntent().getSerializableExtra(SelectMotoModelActivity.MOTOBRAND);
        if (brand == null) {
            finish();
        } else {
            titile.setText(brand.getMotoBrandName());
            loadingData(brand.getMotoBrandId());
        }
    }

    /**
     * 加载车型数据
     */
    private void loadingData(String brandId) {
        HashMap<String, Object> modelMap = new HashMap<>();
        modelMap.put("id", brandId);
        String requestApi = ParamsUtils.buildParams("app/moto/get_moto_model_by_brand/", modelMap);
        AsyncCacheHttpForGet.getInstance(this);
        // Passes this activity as the LoadOverListener, so the result arrives in onOverResult.
        AsyncCacheHttpForGet.getCacheHttp(requestApi,this);
    }

    /**
     * Builds a new adapter over modelList; the row click listener is set only once models are
     * shown.
     */
    protected void showModelView() {
        mAdapter = new MotoTypeAdapter(this, modelList);
        modelView.setAdapter(mAdapter);
        modelView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,MotoDetailActivity.class);
        intent.putExtra("moto_model",modelList.get(position));
        startActivity(intent);
    }

    public void finish(View v){
        finish();
    }

    @Override
    public void onOverResult(String requestURL,String result) {
        // The title text set in onData (the brand name) and the brand id go to the parser along
        // with the result, so the title has to be set before the request goes out.
        modelList = ResponseUtils.getMotoModelByBrand(mContext,result,  titile.getText().toString(), brand.getMotoBrandId());
        // A null or empty result leaves the list view as it was.
        if (modelList != null && modelList.size() > 0) {
            showModelView();
        }
    }
}
