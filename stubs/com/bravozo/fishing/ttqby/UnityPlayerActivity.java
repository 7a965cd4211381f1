// Stand-in for the Unity engine's host activity, which the game's build supplies; billing is not
// rebuilt here. confirmPurchase only records the tokens it is given.
package com.bravozo.fishing.ttqby;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayerActivity extends Activity {

    /**
     * The tokens passed to confirmPurchase, in call order. Thread-safe: the notify task calls it
     * from its pool thread.
     */
    public final List<String> confirmedTokens = new CopyOnWriteArrayList<>();

    public void confirmPurchase(String purchaseToken) {
        confirmedTokens.add(purchaseToken);
    }
}
