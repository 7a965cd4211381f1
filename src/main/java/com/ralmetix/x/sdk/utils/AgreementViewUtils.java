/*
 * Picks logo resources and builds the tappable agreement text for the SDK screens, and styles
 * buttons in one of two looks. Every choice reads two static fields: channelCode, compared with
 * "qegame", selects the qe_ or hl_ drawables and the agreement page URLs, and giftStyle selects
 * the button look. setProtocolText puts a SpannableString on a TextView in which two fixed-width
 * ranges after a prefix are colored and clickable. Tapping either range opens WebViewActivity with
 * the page URL in the "url" extra.
 */
package com.ralmetix.x.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.activity.WebViewActivity;

/**
 * 用户协议界面工具类
 */
public class AgreementViewUtils {

    /**
     * When true, styleButtons gives buttons white text, a right-hand gift icon and the
     * phone-register background; when false, the plain gray look.
     */
    private static boolean giftStyle = false;
    /**
     * While null, isQeGame returns false, because equalsIgnoreCase(null) is false, so the hl_
     * resources and the base-URL pages are used.
     */
    private static String channelCode;

    private static boolean isQeGame() {
        return "qegame".equalsIgnoreCase(channelCode);
    }

    public static void resetIcon(ImageView ivLogo) {
    }

    /**
     * Returns a new three-element array ordered default, left, right.
     */
    public static int[] getIconResIds() {
        return isQeGame() ?
                new int[]{R.drawable.qe_fw_icon_default, R.drawable.qe_fw_icon_left, R.drawable.qe_fw_icon_right} :
                new int[]{R.drawable.hl_fw_icon_default, R.drawable.hl_fw_icon_left, R.drawable.hl_fw_icon_right};
    }

    public static void setIconBackground(ImageView ivLogo) {
        ivLogo.setBackgroundResource(isQeGame() ? R.drawable.qe_fw_icon_default : R.drawable.hl_fw_icon_default);
    }

    public static void resetButtons(Button... buttons) {
    }

    private static int dpToPx(float dp) {
        // Converts with the display metrics of SdkCore.getActivity(), not of the button's own
        // context, and the int cast truncates; for example, 10 dp at density 2.0 gives 20 px and
        // -20 dp gives -40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, SdkCore.getActivity().getResources().getDisplayMetrics());
    }

    public static void setProtocolText(Activity activity, TextView hl_tv_protocol_msg) {
        hl_tv_protocol_msg.setText(buildProtocolText(activity));
        // Without LinkMovementMethod the ClickableSpans would be drawn in color but would not
        // receive taps.
        hl_tv_protocol_msg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SpannableString buildProtocolText(Activity activity) {
        String baseUrl = SdkCore.getConfigure().getBaseUrl();
        String prefix = activity.getString(R.string.hl_protocol_msg_prefix);
        String text = prefix;
        String privacyUrl = baseUrl + "/x_sdk/privace.html";
        String useragreementUrl = baseUrl + "/x_sdk/userprivace.html";

        // Both branches build the same text; only the qegame branch replaces the two page URLs
        // with fixed pages.
        if (isQeGame()) {
            text = prefix + activity.getString(R.string.hl_protocol_msg_privacy_and_user);
            privacyUrl = "http://203.0.113.10/doc/privacy1.html";
            useragreementUrl = "http://203.0.113.10/doc/agreement1.html";
        } else {
            text = prefix + activity.getString(R.string.hl_protocol_msg_privacy_and_user);
        }
        // Final copies are needed because privacyUrl and useragreementUrl are reassigned, so the
        // anonymous listeners cannot capture them directly.
        final String mPrivacyUrl = privacyUrl;
        final String mUseragreementUrl = useragreementUrl;

        View.OnClickListener protocolPrivacyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("url", mPrivacyUrl);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        };
        View.OnClickListener protocolUseragreementClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("url", mUseragreementUrl);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        };

        // Offsets assume a 4-character first link, one separator character, then a 4-character
        // second link; with a prefix of length 10 the links cover 10 to 14 and 15 to 19, end
        // exclusive. The text must reach prefixLength + 9, or setSpan throws
        // IndexOutOfBoundsException.
        int prefixLength = prefix.length();
        SpannableString spannableString = new SpannableString(text);

        //第一个span （前缀文字）显示默认颜色

        //第二个span:《隐私政策》为蓝色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                0xFF33B5E5);
        // 0xFF33B5E5 is an opaque ARGB blue; the color span and the click span cover the same
        // range.
        spannableString.setSpan(blueSpan, prefixLength, prefixLength + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ListenerClickableSpan(
                        protocolPrivacyClick), prefixLength, prefixLength + 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //第三个span: 及
        //第四个span:《用户协议》 为蓝色
        if (!TextUtils.isEmpty(useragreementUrl)) {
            // The second link is styled only when its URL is non-empty, skipping the separator
            // character at prefixLength + 4.
            ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(
                    0xFF33B5E5);
            spannableString.setSpan(blueForegroundColorSpan, prefixLength + 5, prefixLength + 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ListenerClickableSpan(
                            protocolUseragreementClick), prefixLength + 5, prefixLength + 9,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static void styleButtons(Button... buttons) {
        // Every button passed gets the same style; an empty argument list changes nothing.
        for (Button button : buttons) {
            if (giftStyle) {
                button.setTextColor(Color.WHITE);
                button.setPadding(0, 0, dpToPx(10), 0);
                // A negative compound padding pulls the gift icon 20 dp into the text area instead
                // of leaving a gap.
                button.setCompoundDrawablePadding(dpToPx(-20));
                Drawable drawable = button.getContext().getResources().getDrawable(R.drawable.hl_sdk_gift);
                // setCompoundDrawables, unlike the intrinsic-bounds variant, draws using the
                // bounds already set, so without this call the icon would have empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                button.setCompoundDrawables(null, null, drawable, null);
                button.setBackgroundResource(R.drawable.hl_selector_button_color_register_phone);
            } else {
                // This branch resets every property the gift branch sets, so a button switched
                // back loses the icon, padding and white text.
                button.setTextColor(button.getContext().getResources().getColor(R.color.TextColorGray2));
                button.setPadding(0, 0, 0, 0);
                button.setCompoundDrawablePadding(0);
                button.setCompoundDrawables(null, null, null, null);
                button.setBackgroundResource(R.drawable.hl_selector_button_color_register);
            }
        }
    }

    /**
     * 隐私协议使用的特殊ClickableSpan
     */
    static class ListenerClickableSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // Forwards the span tap, with the TextView as widget, to the wrapped listener.
            listener.onClick(widget);
        }
    }
}
