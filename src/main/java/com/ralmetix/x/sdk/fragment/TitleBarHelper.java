/*
 * Sets up the shared title bar inside a screen's root view: the logo, the title text, the left and
 * right close views and an optional switch view. Every public setUp overload funnels into the
 * private seven-argument setUp. It creates a helper, binds the views, sets the title with a
 * fallback to the configured title, then sets the back and switch callbacks and the visibility of
 * the two close views. Both close views share one listener: it calls the back callback if one is
 * set, and otherwise removes the current fragment from the BaseActivity.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseActivity;
import com.ralmetix.x.sdk.common.util.StringUtil;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;

public class TitleBarHelper {
    private BaseActivity activity;
    private TextView titleView;
    private View leftCloseView;
    private View rightCloseView;

    private View switchView;
    private OnSwitchListener switchListener;
    private OnBackCallback backCallback;

    public TitleBarHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs bindView to have run first, since switchView is only found there; a null listener
     * hides the switch view and a non-null one shows it.
     */
    public void setSwitchListener(OnSwitchListener switchListener) {
        if (switchListener == null) {
            this.switchView.setVisibility(View.INVISIBLE);
        } else {
            this.switchView.setVisibility(View.VISIBLE);
        }
        this.switchListener = switchListener;
    }

    public void setBackCallback(OnBackCallback backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * Sets the default state, with the right close view gone and the switch view invisible; setUp
     * then changes visibility based on its arguments.
     */
    public View bindView(View baseView) {
        ImageView logoView = (ImageView) baseView.findViewById(R.id.id_logo);
        AgreementViewUtils.resetIcon(logoView);

        titleView = (TextView) baseView.findViewById(R.id.hl_sdk_title);
        leftCloseView = baseView.findViewById(R.id.x_left_close);
        leftCloseView.setOnClickListener(clickListener);
        rightCloseView = baseView.findViewById(R.id.x_right_close);
        rightCloseView.setOnClickListener(clickListener);
        rightCloseView.setVisibility(View.GONE);

        switchView = baseView.findViewById(R.id.hl_sdk_switch);
        switchView.setVisibility(View.INVISIBLE);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
            }
        });
        return baseView;
    }

    /**
     * Shared by both close views, so left and right behave the same.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backCallback == null) {
                activity.removeFragment();
            } else {
                backCallback.onBack();
            }
        }
    };

    private void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * The context must be a BaseActivity, since it is cast here; any other Activity makes the cast
     * throw.
     */
    private static void setUp(Activity ctx, View baseView, String title, OnBackCallback backCallback, OnSwitchListener switchListener, boolean enableLeft, boolean enableRight) {
        BaseActivity activity = (BaseActivity) ctx;
        TitleBarHelper helper = new TitleBarHelper(activity);
        helper.bindView(baseView);
        // An empty or null title, as passed by most overloads, falls back to the configured game
        // title; a title such as "Login" is used as given.
        title = StringUtil.isEmpty(title) ? SdkCore.getConfigure().getTitle() : title;
        helper.setTitle(title);
        helper.setBackCallback(backCallback);
        helper.setSwitchListener(switchListener);

        if (enableLeft) {
            helper.leftCloseView.setVisibility(View.VISIBLE);
        } else {
            helper.leftCloseView.setVisibility(View.GONE);
        }

        if (enableRight) {
            helper.rightCloseView.setVisibility(View.VISIBLE);
        } else {
            helper.rightCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the caller choose which close views are visible; there is no back callback or switch
     * listener.
     */
    public static void setUp(Activity ctx, View baseView, boolean enableLeft, boolean enableRight) {
        setUp(ctx, baseView, "", null, null, enableLeft, enableRight);
    }

    /**
     * Hides both close views.
     */
    private static void setUp(Activity ctx, View baseView, String title, OnBackCallback backCallback, OnSwitchListener switchListener) {
        setUp(ctx, baseView, title, backCallback, switchListener, false, false);
    }

    /**
     * Shows the switch view because the listener is not null; both close views are hidden.
     */
    public static void setUp(Activity ctx, View baseView, OnSwitchListener switchListener) {
        setUp(ctx, baseView, "", null, switchListener);
    }

    /**
     * Shows only the logo and the configured title; the close views and the switch view are
     * hidden.
     */
    public static void setUp(Activity ctx, View baseView) {
        setUp(ctx, baseView, "", null, null);
    }

    /**
     * Shows both close views, which run the given back callback when it is not null.
     */
    public static void setUp(Activity ctx, View baseView, String title, OnBackCallback backCallback) {
        setUp(ctx, baseView, title, backCallback, null, true, true);
    }


    public interface OnSwitchListener {
        void onSwitch();
    }

    public interface OnBackCallback {
        void onBack();
    }
}
