// Stand-in for the ads SDK's MobileAds (the ads library is not served here): there is no ad
// service to start, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
