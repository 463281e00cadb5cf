/* Stand-in for the ad service library, which no registry here serves: no network and no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
  /**
   * Listener never called, unlike the library.
   */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
  }
}
