// Stand-in for Google Mobile Ads (ad service, not rebuilt): the image asset of a native ad.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
