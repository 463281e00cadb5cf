/* Stand-in for the ad service library, which no registry here serves: no network and no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty frame, of no size, in the place of the banner. */
public class AdView extends FrameLayout {
  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdSize(AdSize adSize) {
  }

  /**
   * Requests and shows nothing, unlike the library.
   */
  public void loadAd(AdRequest adRequest) {
  }
}
