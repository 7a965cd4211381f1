/*
 * Wires an SMS code input to a send button and a countdown button. A screen calls create with its
 * root view and a CaptchaSender; tapping the send button hands the sender a CaptchaCallback, and
 * only when the sender calls onSend are the buttons swapped and a 61-second CountDownTimer
 * started. The code input is kept in a static field, so getCode reads from whichever view was
 * bound last.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.util.Logger;

public class CaptchaHelper {
    /**
     * Timer length in seconds; multiplied by 1000 it gives a 61000 ms countdown.
     */
    private final int totalSeconds = 61;
    private final int intervalMillis = 1000;
    /**
     * Static, so it is shared by every instance: each bindView replaces it, and getCode must not
     * run before some create has bound a view or it reads null.
     */
    private static EditText codeEdit;
    private CountDownTimer timer;
    private CaptchaSender sender;

    public interface CaptchaCallback {
        void onSend();

        void onFail();
    }

    public interface CaptchaSender {
        void sendCode(CaptchaCallback callback);
    }

    public View bindView(View rootView) {
        codeEdit = (EditText) rootView.findViewById(R.id.hl_yzm_editText);
        final Button sendButton = (Button) rootView.findViewById(R.id.hl_yzm_btn);
        final Button countdownButton = (Button) rootView.findViewById(R.id.hl_yzm_djs);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sender set the tap does nothing; the countdown never starts on its own,
                // only through the sender's onSend.
                if (sender != null) {
                    sender.sendCode(new CaptchaCallback() {
                        @Override
                        public void onSend() {
                            startCountdown(sendButton, countdownButton);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        });
        return rootView;
    }

    private void startCountdown(final Button sendButton, final Button countdownButton) {
        try {
            // 按钮隐藏
            sendButton.setVisibility(View.GONE);
            // 倒计时显示
            countdownButton.setVisibility(View.VISIBLE);
            // 60s倒数
            timer = new CountDownTimer(totalSeconds * 1000, intervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left minus one; for example 45500 ms left gives 45500 /
                    // 1000 = 45, minus 1, shown as "44s".
                    countdownButton.setText((millisUntilFinished / intervalMillis - 1) + "s");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends the send button comes back so the user can request a
                    // new code.
                    sendButton.setVisibility(View.VISIBLE);
                    countdownButton.setVisibility(View.GONE);
                }
            }.start();
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
    }

    /**
     * The activity and textView arguments are not read; sender is assigned after bindView, which
     * works because it is only read when the button is tapped.
     */
    public static void create(Activity activity, TextView textView, View rootView, CaptchaSender sender) {
        CaptchaHelper helper = new CaptchaHelper();
        helper.bindView(rootView);
        helper.sender = sender;
    }

    /**
     * Ignores the activity and returns the text of the statically held code input.
     */
    public static String getCode(Activity activity) {
        return codeEdit.getText().toString();
    }

}
