/* Stand-in for the ad service library, which no registry here serves: no network and no ad. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
