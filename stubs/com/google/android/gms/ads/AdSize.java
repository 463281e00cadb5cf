/* Stand-in for the ad service library, which no registry here serves: no network and no ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
  /**
   * Width ignored, unlike the library.
   */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize();
  }
}
