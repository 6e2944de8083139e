/*
 * Receives the advertising id and whether limit ad tracking is on.
 */
package com.eltenix.core.utils;

public interface AdvertiserIdListener {
    void onAdvertiserIdReceived(String advertisingId, boolean LAT);
}
