// Stand-in for the Google Mobile Ads listener: an ad service, not rebuilt. Nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
