/*
 * Shows the user's payment records in three tabs of a ViewPager driven by a ViewPagerIndicator.
 * onCreate builds one TradFragment per indicator child, so a tab index is both the fragment
 * position and the key into orderLists. loadOrders fetches the user's orders once, splits them
 * into all (0), successful (1) and failed (2) lists, puts their counts in the tab titles and hands
 * the requested list to its callback. Later calls are answered from orderLists without a request.
 */
package com.ralmetix.x.sdk.pay.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralmetix.x.sdk.PayManager;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.activity.ActivityUtil;
import com.ralmetix.x.sdk.common.util.RequestBuilder;
import com.ralmetix.x.sdk.common.util.SysUtil;
import com.ralmetix.x.sdk.common.util.XSdkException;
import com.ralmetix.x.sdk.common.util.XSdkHttpResponse;
import com.ralmetix.x.sdk.pay.fragment.TradFragment;
import com.ralmetix.x.sdk.pay.model.PayRecord;
import com.ralmetix.x.sdk.pay.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TradDetailActivityNew extends FragmentActivity {

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private List<TradFragment> fragments = new ArrayList<>();
    /**
     * Keyed by tab index 0, 1 and 2; it stays empty until the first successful load, and that
     * emptiness is what triggers a request.
     */
    SparseArray<List<PayRecord>> orderLists = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.applyConfig(this, PayManager.getBaseUrl());
        // The title feature has to be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysUtil.setImmersive(this);
        setContentView(R.layout.hl_pay_activity_trad_detail);

        // The views have to exist first, because initFragments sizes the tab list from the
        // indicator's children.
        initViews();

        initFragments();

        viewPager.setAdapter(pagerAdapter);
        // The pager opens on tab 0, the full list.
        indicator.setViewPager(viewPager, 0);
    }

    private void initFragments() {
        // One fragment per indicator child: three children give tabs 0, 1 and 2, which match the
        // keys used by splitOrders.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            fragments.add(TradFragment.newInstance(i));
        }

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
    }

    private void initViews() {
        // The ids are looked up by name at runtime through ActivityUtil.getResourceId instead of
        // the generated R fields.
        indicator = findViewById(ActivityUtil.getResourceId(this, "id_indicator", "id"));
        viewPager = findViewById(ActivityUtil.getResourceId(this, "id_viewPager", "id"));

        findViewById(ActivityUtil.getResourceId(this, "hl_return_btn01", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each record goes into the all list and into exactly one of success or fail according to
     * isSuccess, so 5 records with 3 successes give lists of 5, 3 and 2.
     */
    private void splitOrders(List<PayRecord> data) {
        List<PayRecord> all = new ArrayList<>();
        List<PayRecord> success = new ArrayList<>();
        List<PayRecord> fail = new ArrayList<>();
        for (PayRecord record : data) {
            all.add(record);
            if (record.isSuccess()) {
                success.add(record);
            } else {
                fail.add(record);
            }
        }
        orderLists.put(0, all);
        orderLists.put(1, success);
        orderLists.put(2, fail);
    }

    public interface OrderListCallback{
        void onOrdersLoaded(List<PayRecord> orders);
    }

    /**
     * With a filled cache the callback runs at once with the tab's list; SparseArray.get returns
     * null for any tab other than 0 to 2.
     */
    public void loadOrders(final int tab, final OrderListCallback callback) {
        if(null != orderLists && 0 != orderLists.size()){
            callback.onOrdersLoaded(orderLists.get(tab));
            return;
        }

        // The user id is formatted into the query string of the order endpoint under the SDK base
        // URL.
        String url = String.format(PayManager.getBaseUrl() + "/XSdk_order.hl?userId=%s", PayManager.getUserId());
        RequestBuilder.request(this, new XSdkHttpResponse<List<PayRecord>>() {
            @Override
            public void onSuccess(List<PayRecord> result) {
                handleOrders(result);
            }

            public void handleOrders(List<PayRecord> list) {
                TradDetailActivityNew.this.splitOrders(list);
                // The counts are appended to the three tab labels, so the titles update once the
                // data is in.
                indicator.setTitles("全部（" + orderLists.get(0).size() + "）", "成功（" + orderLists.get(1).size() + "）", "失败（" + orderLists.get(2).size() + "）");
                callback.onOrdersLoaded(orderLists.get(tab));
            }

            @Override
            public void onError(XSdkException ex) {
                ToastUtil.makeToast(TradDetailActivityNew.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                // The error message is shown and the callback receives null, so callers have to
                // handle it; the cache stays empty and the next call tries again.
                callback.onOrdersLoaded(null);
            }
        }).setUrl(url).send();
    }

}
