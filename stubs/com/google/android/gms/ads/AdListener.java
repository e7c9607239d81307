// Stand-in for the ad SDK's listener, which no registry here serves: no ad opens, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }
}
