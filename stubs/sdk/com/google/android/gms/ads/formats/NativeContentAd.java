// Stand-in for Google Mobile Ads, which is not served here: there is never an ad; a content ad's type.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
