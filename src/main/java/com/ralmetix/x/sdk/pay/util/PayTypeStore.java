/*
 * Saves and reads the last used payment type in a private preferences file, and getLastPayType
 * returns "unknown" when none was saved. refresh fetches the preferences handle again. Saving uses
 * apply, so the write reaches disk in the background while reads in this process see the new value
 * at once.
 */
package com.ralmetix.x.sdk.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PayTypeStore {

    private Context context;

    private SharedPreferences prefs;

    public PayTypeStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("hl_sdk_pay_pref", Context.MODE_PRIVATE);
    }

    /**
     * Opens the stored preferences again, so the pay page reads what the last payment saved.
     */
    public void refresh() {
        this.prefs = context.getSharedPreferences("hl_sdk_pay_pref", Context.MODE_PRIVATE);
    }

    public void saveLastPayType(String type) {
        prefs.edit().putString("hl_last_pay_type", type).apply();
    }

    public String getLastPayType() {
        return prefs.getString("hl_last_pay_type", "unknown");
    }

}
