/*
 * Hears whether the referrer connection succeeded, and when its service drops.
 */
package com.eltenix.core.logic.referrer;

public interface ReferrerCallback {
    void onConnectionFinished(boolean connected);

    void onInstallReferrerServiceDisconnected();
}
