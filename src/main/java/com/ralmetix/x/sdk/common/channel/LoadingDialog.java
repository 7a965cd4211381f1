/*
 * Builds a modal progress dialog in code, with no layout resource: a spinner, a message and a
 * button that starts hidden. Users cannot cancel it, so the code that shows it must also dismiss
 * it. setButton shows or hides the button while the dialog is up.
 */
package com.ralmetix.x.sdk.common.channel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时显示的加载框：进度圈、提示文字和一个可选按钮
 */
public class LoadingDialog extends Dialog {

    private Button button;

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        // With cancelling off, neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: density 3.0 gives 48 px on each side, and the cast drops any
        // fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);
        button = new Button(activity);
        // GONE rather than INVISIBLE, so the hidden button takes no space below the message.
        button.setVisibility(View.GONE);
        layout.addView(button);
        setContentView(layout);
    }

    /**
     * A null text leaves the button hidden.
     */
    public void setButton(String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
