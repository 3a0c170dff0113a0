// Stand-in for the OneSignal push-notification client: its server commands the devices, so it is
// not rebuilt. Starting it does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static OneSignal startInit(Context context) {
        return new OneSignal();
    }

    public void init() {
    }
}
