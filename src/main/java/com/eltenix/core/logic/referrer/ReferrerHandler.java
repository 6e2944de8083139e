package com.eltenix.core.logic.referrer;

import com.eltenix.core.data.consts.ReferralProperty;

import java.util.HashMap;

/**
 * Reads the decoded referrer, "key=value&key=value", into the properties it knows; other keys and
 * pieces without a value are left out.
 */
public class ReferrerHandler {
    /**
     * Null gives an empty map. The string must already be URL-decoded; values are kept as they
     * come.
     */
    public HashMap<ReferralProperty, String> parseReferrer(String referrer) {
        HashMap<ReferralProperty, String> properties = new HashMap<>();
        if (referrer == null) {
            return properties;
        }
        for (String pair : referrer.split("&")) {
            int separator = pair.indexOf('=');
            // Skips pieces with no '=' or an empty key. "utm_source=" has a key and is kept with
            // an empty value.
            if (separator <= 0) {
                continue;
            }
            String key = pair.substring(0, separator);
            for (ReferralProperty property : ReferralProperty.values()) {
                if (property.getKey().equals(key)) {
                    // Split at the first '=', so "utm_term=a=b" gives "a=b". A repeated key keeps
                    // its last value.
                    properties.put(property, pair.substring(separator + 1));
                }
            }
        }
        return properties;
    }
}
