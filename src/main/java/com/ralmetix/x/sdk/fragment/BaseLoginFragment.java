/*
 * Base class for the SDK's login-flow fragments. On attach it stores the host activity cast to
 * BaseActivity, and its helpers push or pop fragments through that activity, so a subclass must be
 * attached to a BaseActivity.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.ralmetix.x.sdk.activity.BaseActivity;

/**
 * Fragment 基类，持有宿主 BaseActivity
 */
public abstract class BaseLoginFragment extends Fragment {

    protected BaseActivity activity;

    protected BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    protected void showFragment(BaseLoginFragment fragment) {
        if (fragment != null) {
            getBaseActivity().addFragment(fragment);
        }
    }

    protected void popFragment() {
        getBaseActivity().removeFragment();
    }

}
