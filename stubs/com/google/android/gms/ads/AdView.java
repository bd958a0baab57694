// Stand-in for the ads SDK's banner view (the ads library is not served here): an empty container
// for the layouts that loads nothing, so that like a banner with no ad it measures at no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
