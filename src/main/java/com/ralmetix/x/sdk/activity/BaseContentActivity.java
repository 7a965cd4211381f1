/*
 * Hosts the account pages. start launches it with an int type extra, and onCreate maps that type
 * to one fragment. onDestroy reports to SdkCore depending on which page was shown. The live
 * instance is published in the static activity field for other code to reach. Closing a type 0
 * page reports a failed login; closing a type 2 or 3 page reports that the pay check finished.
 */
package com.ralmetix.x.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.fragment.BindPhoneFragment;
import com.ralmetix.x.sdk.fragment.CertificationFragment;
import com.ralmetix.x.sdk.fragment.LogoutFragment;
import com.ralmetix.x.sdk.fragment.OfficialLoginFragment;
import com.ralmetix.x.sdk.fragment.RealNameAuthFragment;
import com.ralmetix.x.sdk.fragment.RegisterSuccessFragment;
import com.ralmetix.x.sdk.fragment.ReplacePhoneFragment;

public class BaseContentActivity extends BaseActivity {
    public static Activity activity;
    /**
     * Stays -1 until showFragmentForType reads the intent, so a destroy before that sends no
     * notification.
     */
    private int pageType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hl_ac_activity_main);
        activity = this;
        showFragmentForType();
    }

    /**
     * 根据type显示不同的Fragment
     */
    private void showFragmentForType() {
        // A missing extra defaults to 0, the login page; values outside 0 to 7 add no fragment and
        // leave the container empty.
        int type = getIntent().getIntExtra("type", 0);
        pageType = type;
        if (type == 0) {
            addFragment(new OfficialLoginFragment());
        } else if (type == 1) {
            addFragment(new LogoutFragment());
        } else if (type == 2) {
            // Types 2 and 7 both open BindPhoneFragment and differ only in the boolean passed to
            // newInstance.
            addFragment(BindPhoneFragment.newInstance(true));
        } else if (type == 3) {
            addFragment(new RealNameAuthFragment());
        } else if (type == 4) {
            addFragment(new RegisterSuccessFragment());
        } else if (type == 5) {
            addFragment(new CertificationFragment());
        } else if (type == 6) {
            addFragment(new ReplacePhoneFragment());
        } else if (type == 7) {
            addFragment(BindPhoneFragment.newInstance(false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("BaseContentActivity onDestroy currentLoginType=" + pageType);
        // pageType is only set in showFragmentForType, so this fires on any destroy of a type 0
        // page, whatever caused it.
        if (pageType == 0) {
            SdkCore.onLoginFailedNotify("user close login page");
        } else if (pageType == 2
                || pageType == 3) {
            SdkCore.onPayCheckFinish(this, pageType);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.id_content;
    }

    /**
     * @describe 调用入口
     * @param type 传1代表切换账户 .传0代表账号登录
     */
    public static void start(Activity activity, int type) {
        Logger.debug("start BaseContentActivity type=" + type);
        Intent intent = new Intent(activity, BaseContentActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
