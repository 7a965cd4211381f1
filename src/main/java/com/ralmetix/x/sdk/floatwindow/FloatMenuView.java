/*
 * Builds the expanded floating menu: it inflates its layout, publishes the menu size through
 * static fields, attaches a BadgeView to each of two side icons, and wires the buttons to SdkCore
 * and FloatWindowManager. refresh shows only the side icon that matches FloatView.atRight. It
 * shows that side's badge only while FloatWindowManager has registered objects. Any touch on a
 * side icon collapses the menu back to the floating icon.
 */
package com.ralmetix.x.sdk.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.badge.BadgeView;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;

public class FloatMenuView extends LinearLayout {
    /**
     * These are set from the inflated layout in the constructor and read by FloatView and
     * FloatWindowManager for window sizes, so a menu must be built before the icon window.
     */
    public static int bigWidth;
    public static int bigHeight;
    private BadgeView leftBadge;
    private BadgeView rightBadge;
    public FloatMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hl_float_window_big, this);
        View bigView = findViewById(R.id.big_window_layout);
        View accountView = findViewById(R.id.hl_account);
        View hideButton = findViewById(R.id.hl_hide);

        SdkCore.getConfigure();
        LinearLayout.LayoutParams bigParams = (LayoutParams) bigView.getLayoutParams();
        bigView.setLayoutParams(bigParams);
        bigWidth = bigParams.width;
        bigHeight = bigParams.height;

        View leftView = findViewById(R.id.hl_hide_left);
        View rightView = findViewById(R.id.hl_hide_right);
        // Each BadgeView wraps its view in a FrameLayout, so setVisibilityParent in refresh hides
        // or shows the whole side icon, not just the badge.
        leftBadge = new BadgeView(context, leftView);
        rightBadge = new BadgeView(context, rightView);
        // Both side views must be ImageViews, or these casts throw.
        AgreementViewUtils.setIconBackground((ImageView) leftView);
        AgreementViewUtils.setIconBackground((ImageView) rightView);
        accountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkCore.accountManage();
            }
        });
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkCore.getConfigure().setClientShow(false);
                // Through pause this removes the menu window, then resets the manager's static
                // state, so nothing shows again until init is called.
                FloatWindowManager.release();
            }
        });
        leftView.setOnTouchListener(collapseTouchListener);
        rightView.setOnTouchListener(collapseTouchListener);
        refresh();
    }

    public void refresh(){
        if(FloatView.atRight){
            leftBadge.setVisibilityParent(View.GONE);
            rightBadge.setVisibilityParent(View.VISIBLE);
        }else{
            leftBadge.setVisibilityParent(View.VISIBLE);
            rightBadge.setVisibilityParent(View.GONE);
        }
        updateBadgeVisibility();
    }

    private void updateBadgeVisibility() {
        // With nothing registered, both badges are hidden; otherwise only the badge on the side
        // given by atRight is shown.
        if (FloatWindowManager.registeredObjects.size() == 0) {
            leftBadge.setVisibility(View.INVISIBLE);
            rightBadge.setVisibility(View.INVISIBLE);
        } else {
            if (FloatView.atRight) {
                rightBadge.setVisibility(View.VISIBLE);
                leftBadge.setVisibility(View.INVISIBLE);
            } else {
                leftBadge.setVisibility(View.VISIBLE);
                rightBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    OnClickListener collapseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FloatWindowManager.hideBigWindow();
        }
    };
    OnTouchListener collapseTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FloatWindowManager.hideBigWindow();
            // Returning false leaves the touch unconsumed, so the view's own handling still runs
            // after the menu is collapsed.
            return false;
        }
    };
}
