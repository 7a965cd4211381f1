/*
 * Base activity that shows one BaseLoginFragment at a time in a container chosen by the subclass.
 * Each fragment is stacked on the fragment back stack under its class simple name. Removing, or
 * pressing back, at the last entry finishes the activity instead of leaving the container empty.
 */
package com.ralmetix.x.sdk.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.fragment.BaseLoginFragment;

public abstract class BaseActivity extends Activity {
    /**
     * 添加Fragment
     */
    public void addFragment(BaseLoginFragment fragment, boolean useBackStack) {
        if (fragment == null || isFinishing()) return;
        int count = getFragmentManager().getBackStackEntryCount();
        Logger.debug("x-sdk_account",
                "addFragment,getBackStackEntryCount=" + count + ",tagName=" + fragment.getClass().getSimpleName()
                        + ",addToBackStack=" + useBackStack);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is in the container; the simple class name serves as
        // both tag and back-stack name, so two instances of one class share a name.
        ft.replace(getContainerId(), fragment, fragment.getClass().getSimpleName());
        if (useBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the price that it may be absent after a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     */
    public void addFragment(BaseLoginFragment fragment) {
        addFragment(fragment, true);
    }

    /**
     * 移除Fragment
     */
    public void removeFragment() {
        int count = getFragmentManager().getBackStackEntryCount();
        // Needs at least one back-stack entry, since the log reads entry count - 1 before the
        // count is checked.
        Logger.debug("x-sdk_account", "removeFragment,getBackStackEntryCount=" + count + ",tagName=" + getFragmentManager().getBackStackEntryAt(count - 1).getName());
        if (count > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With one entry left, back finishes the activity rather than popping to an empty
        // container.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract int getContainerId();

}
