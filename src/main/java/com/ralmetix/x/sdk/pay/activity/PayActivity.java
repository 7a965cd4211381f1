/*
 * Shows the checkout screen with the order amount and item name, lets the user pick a payment
 * method and then opens a signed payment page in PayWebViewActivity. The allowed methods arrive as
 * name strings in the launching intent, are parsed into the static payTypes list, and the first
 * one is preselected. PayTypeSelectActivity reads payTypes and the static payTypeClickListener, so
 * picking a method there calls onPayTypeClick on this activity. Closing, pressing back or
 * receiving a result reports to PayManager's pay callback and finishes the screen.
 */
package com.ralmetix.x.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.PayManager;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.util.TimeUtil;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.common.util.Constants;
import com.ralmetix.x.sdk.common.util.SysUtil;
import com.ralmetix.x.sdk.common.util.RequestSigner;
import com.ralmetix.x.sdk.pay.PayType;
import com.ralmetix.x.sdk.pay.adapter.SdkPayTypesAdapter;
import com.ralmetix.x.sdk.pay.api.OrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener, SdkPayTypesAdapter.OnPayTypeClickListener {
    /**
     * Read once when the activity instance is created, so PayManager's SDK config must be set
     * before this screen starts.
     */
    private boolean fullWidthLayout = PayManager.getSdkConfig().isLandscape();
    private TextView amountView;
    private TextView itemNameView;
    /**
     * 支付方式描述
     */
    private TextView payDescView;
    private ImageView payIconView;
    private String orderId;

    /**
     * Static so PayTypeSelectActivity can list the same methods; it is replaced only when an
     * intent carries a payTypes list, otherwise the previous contents stay.
     */
    static List<PayType> payTypes = new ArrayList<>();

    private PayType selectedPayType;
    private TextView doPayButton;


    static SdkPayTypesAdapter.OnPayTypeClickListener payTypeClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setImmersive(this);
        setContentView(R.layout.hl_pay_activity_main);


        // Views are looked up first because initData writes the amount and item name into them.
        initViews();
        initData();
    }

    /**
     * Names that match no PayType are dropped, keeping the order of the rest; a null list yields
     * an empty list.
     */
    private static List<PayType> parsePayTypes(List<String> payTypeStrList) {
        List<PayType> payTypes = new ArrayList<>();
        if (payTypeStrList != null) {
            for (String typeStr : payTypeStrList) {
                PayType payType = PayType.valueOfName(typeStr);
                if (payType != null) {
                    payTypes.add(payType);
                }
            }
            Logger.debug("开启支付渠道（真实）：" + payTypes);
        }
        return payTypes;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In landscape mode the window is stretched to the full screen width in pixels.
        if (fullWidthLayout) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = getResources().getDisplayMetrics().widthPixels;
            getWindow().setAttributes(params);
        }
    }

    private void initData() {
        // Registered statically so the list in PayTypeSelectActivity can call back into this
        // instance.
        payTypeClickListener = this;
        // 设置支付金额
        amountView.setText("￥" + PayManager.getPayParams().getAmount() / 100f);
        // 设置商品名称
        itemNameView.setText(PayManager.getPayParams().getItemName());
        // The amount set above divides by 100f and shows 600 as ￥6.0; selecting the first method
        // inside loadIntentData overwrites it with PayType's trimmed ￥6.
        loadIntentData();
    }


    private void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        List<String> payWayStrList = extras.getStringArrayList("payTypes");
        if (payWayStrList != null) {
            payTypes = parsePayTypes(payWayStrList);
        }
        // 保存订单id
        orderId = extras.getString("orderId");

        PayManager.instance.payTypeStore.refresh();

        // With no usable method nothing is preselected, and the pay button then shows the
        // choose-a-method toast.
        if (payTypes.size() > 0 && payTypes.get(0) != null) {
            selectPayType(payTypes.get(0));
        }
    }

    private void initViews() {
        // 设置关闭按钮和事件
        findViewById(R.id.hl_btn_close).setOnClickListener(this);

        findViewById(R.id.hl_open_pay_types).setOnClickListener(this);

        doPayButton = findViewById(R.id.hl_btn_doPay);
        doPayButton.setOnClickListener(this);

        // 顶部金额文字
        amountView = findViewById(R.id.hl_tv_amount);
        // 描述文字
        itemNameView = findViewById(R.id.hl_tv_itemName);

        // 选中的支付类型名称
        payDescView = findViewById(R.id.hl_tv_pay_desc_selected);
        // 选中的支付类型图标
        payIconView = findViewById(R.id.hl_iv_pay_icon_selected);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hl_btn_close) {
            // Closing is reported to the caller as a failure, with the same message the back key
            // sends.
            PayManager.getPayCallback().onFail("onKeyDown KEYCODE_BACK");
            this.finish();
        } else if (v.getId() == R.id.hl_open_pay_types) {
            Intent intent = new Intent(this, PayTypeSelectActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.hl_btn_doPay) {
            if (selectedPayType == null) {
                ToastUtil.makeToast(this, "请选择支付方式", Toast.LENGTH_LONG).show();

            } else {
                PayManager.setPayType(selectedPayType);
                startPay(selectedPayType);

            }
        }
    }

    private void startPay(PayType payType) {
        String baseUrl = PayManager.getBaseUrl();
        String payUrl = buildPayUrl(payType, baseUrl);

        PayWebViewActivity.start(this, payUrl, payType);
        finish();
    }

    private String buildPayUrl(PayType payType, String baseUrl) {
        String url = baseUrl + Constants.PAY_URL_PATH;

        Map<String, String> params = new HashMap<>();
        // The method is sent as the lowercased constant name, so WEIXIN becomes weixin.
        params.put("payway", payType.toString().toLowerCase());
        params.put("orderId",PayManager.getPayParams().getExtendParam("orderId"));
        // Common parameters are added after payway and orderId, so a common entry with the same
        // key replaces them.
        params.putAll(OrderApi.commonParams());
        params.put("requestTs", TimeUtil.getServerTime() + "");


        // 签名
        String clientKey = PayManager.getSdkConfig().getClientKey();
        // The signature covers the URL and every parameter gathered so far; hf-sdk-sign is added
        // only afterwards so it is not part of its own input.
        String sign = RequestSigner.sign(url, params, clientKey);
        params.put("hf-sdk-sign", sign);

        String query = RequestSigner.buildQuery(params);
        url += '?';
        url += query;
        return url;
    }

    @Override
    public void onPayTypeClick(PayType payType) {
        selectPayType(payType);

        // 可直接支付的类型，选中之后立即触发支付
        if (payType.isDirectPay()) {
            // Every constant in PayType sets directPay true, so choosing any method in the list
            // goes straight through the pay button's click branch.
            doPayButton.callOnClick();
        }
    }

    private void selectPayType(PayType payType) {
        selectedPayType = payType;
        this.amountView.setText(payType.getAmountText(this));
        payIconView.setImageResource(payType.getIconResId());
        payDescView.setText(payType.getName());
        // 更新支付按钮的文字
        this.doPayButton.setText("立即支付");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], payTypes = [" + data + "]");
        // Without data no callback fires and the screen stays open.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        String res = extras.getString("pay_result");
        String resData = extras.getString("result_data");
        Logger.debug("pay_result=" + res + ",result_data=" + resData);
        // Only success reports onSuccess; cancel gets its own failure message and any other value,
        // including a missing one, a generic failure.
        if ("success".equalsIgnoreCase(res)) {
            PayManager.getPayCallback().onSuccess("支付成功！");
        } else if ("cancel".equalsIgnoreCase(res)) {
            PayManager.getPayCallback().onFail("用户取消了支付");
        } else {
            PayManager.getPayCallback().onFail("支付失败！");
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按了返回按钮
            PayManager.getPayCallback().onFail("onKeyDown KEYCODE_BACK");
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
