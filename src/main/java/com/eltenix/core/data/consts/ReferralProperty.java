package com.eltenix.core.data.consts;

/**
 * The install referrer's campaign properties, by the key they have in the referrer string.
 */
public enum ReferralProperty {
    /**
     * ReferrerHandler matches these keys exactly, case included.
     */
    SOURCE("utm_source"),
    MEDIUM("utm_medium"),
    CAMPAIGN("utm_campaign"),
    TERM("utm_term"),
    CONTENT("utm_content");

    private final String key;

    ReferralProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
