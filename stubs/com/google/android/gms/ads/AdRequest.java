/* Stand-in for the ad service library, which no registry here serves: no network and no ad. */
package com.google.android.gms.ads;

public class AdRequest {
  public static class Builder {
    /**
     * Ignores the id, unlike the library.
     */
    public Builder addTestDevice(String testDevice) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
