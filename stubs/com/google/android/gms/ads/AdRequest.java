// Stand-in for the ads SDK's AdRequest (the ads library is not served here): a request carries
// nothing, as there is no ad service to ask.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
