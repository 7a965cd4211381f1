/*
 * Shows the payment methods from PayActivity's static payTypes list in a RecyclerView inside a
 * window sized on resume. Clicks are handled by the listener PayActivity registered, so
 * PayActivity must have loaded its data first; closing or going back here only finishes this
 * screen with no pay callback.
 */
package com.ralmetix.x.sdk.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.util.SysUtil;
import com.ralmetix.x.sdk.pay.adapter.SdkPayTypesAdapter;
import com.ralmetix.x.sdk.pay.util.DensityUtil;

/**
 * 支付方式选择界面
 *
 */


public class PayTypeSelectActivity extends Activity {
    /**
     * 是否横向显示
     */
    private boolean horizontal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysUtil.setImmersive(this);

        setContentView(R.layout.hl_pay_types);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Width is in dp and converted to pixels below. In the horizontal layout, three or more
        // methods widen it to 120 dp each, capped at five, so four give 480 and seven give 600;
        // fewer than three keep 320.
        int width = 320;
        // 横向展示
        if (horizontal) {
            int size = PayActivity.payTypes.size();
            if (size >= 3) {
                int countToDraw = size > 5 ? 5 : size;
                width = countToDraw * 120;
            }
        }

        // 设置列表的宽度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(this, width);
        getWindow().setAttributes(params);
    }

    private void initViews() {
        findViewById(R.id.hl_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.id_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // 横向滚动
        llm.setOrientation(horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        // 设置列表
        recyclerView.setLayoutManager(llm);

        // The adapter gets the shared list itself, and its listener is PayActivity's static
        // instance, which forwards each pick to onPayTypeClick.
        SdkPayTypesAdapter sdkPayTypesAdapter = new SdkPayTypesAdapter(this, PayActivity.payTypes, horizontal);
        recyclerView.setAdapter(sdkPayTypesAdapter);
        sdkPayTypesAdapter.setListener(PayActivity.payTypeClickListener);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按了返回按钮
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }




}
