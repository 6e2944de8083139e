/*
 * Connects to the Play Install Referrer service, tracks whether the connection is up, and turns
 * the install referrer string into referral properties. connect starts the connection and reports
 * the outcome through a ReferrerCallback. fetchReferrerProperties yields data only while connected
 * is true, and disconnect ends the connection. Parsing the decoded referrer is left to the
 * ReferrerHandler given at construction.
 */
package com.eltenix.core.logic.referrer;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.eltenix.core.data.consts.ReferralProperty;
import com.eltenix.core.utils.log.CoreLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Wraps the Play Install Referrer client. connected follows the setup and disconnect callbacks
 * and disconnect().
 */
public class InstallReferrerManager {
    private InstallReferrerClient client;
    private boolean connected = false;
    private ReferrerHandler referrerHandler;

    public InstallReferrerManager(Context context, ReferrerHandler referrerHandler) {
        client = InstallReferrerClient.newBuilder(context).build();
        this.referrerHandler = referrerHandler;
    }

    public void disconnect() {
        // Only ends a live connection, but the log line is written on every call.
        if (client != null && connected) {
            client.endConnection();
            connected = false;
        }
        CoreLog.d("ElteNix", "Referrer client end connection");
    }

    public void connect(final ReferrerCallback callback) {
        // Does nothing when already connected, and the callback is not called in that case.
        // Otherwise the result arrives later through the listener.
        if (client != null && !connected) {
            try {
                client.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        // Response codes other than the three listed leave connected unchanged
                        // before the callback reports it.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                connected = true;
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                connected = false;
                                break;
                        }

                        if (callback != null) {
                            callback.onConnectionFinished(connected);
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        // Marks the connection down so that a later connect can start it again.
                        connected = false;
                        if (callback != null) {
                            callback.onInstallReferrerServiceDisconnected();
                        }
                    }
                });
            } catch (Exception e) {
                CoreLog.e("ElteNix", e.toString());
            }
        }
    }

    /**
     * This method could be called synchronously if connected. Make sure that connected is true
     *
     * @throws android.os.RemoteException if the referrer service call fails
     */
    public HashMap<ReferralProperty, String> fetchReferrerProperties() throws RemoteException {
        HashMap<ReferralProperty, String> properties = new HashMap<>();

        String error;
        // A RemoteException from getInstallReferrer propagates to the caller. The referrer string
        // is URL-decoded as UTF-8, so "a%3Db" becomes "a=b" before the handler parses it.
        if (client != null && connected) {
            ReferrerDetails response = client.getInstallReferrer();
            String uriQuery = response.getInstallReferrer();
            error = "Could not decode a parameter into UTF-8";
            try {
                String referrerData = URLDecoder.decode(uriQuery, "UTF-8");
                properties.putAll(referrerHandler.parseReferrer(referrerData));
                return properties;
            } catch (UnsupportedEncodingException e) {
                // Won't happen
            }
        } else {
            error = connected ? "Referrer client was not built" : "Referrer client is not connected";
        }

        // Reached only when no properties were returned, so the caller gets an empty map after
        // this error is logged.
        CoreLog.e("ElteNix", error);

        return properties;
    }
}
