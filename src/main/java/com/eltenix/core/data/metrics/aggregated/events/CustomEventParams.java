/*
 * Holds the named parameters attached to a custom event and caps how many can be added. Each typed
 * put checks the current count against a limit read from network storage, then hands the pair to a
 * private helper that encodes it through CodecUtils before storing it. Numeric values share one
 * map and strings use another. The limit lives in a static field, so every new instance resets it
 * for all instances.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.logic.NetworkStorage;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.codec.CodecUtils;
import com.eltenix.core.utils.log.CoreLog;

import java.io.Serializable;
import java.util.HashMap;

import text.LogMessageBuilder;

public final class CustomEventParams implements Serializable {
    private static final String logTag = "CustomEventParams";
    private static final long serialVersionUID = 1;
    /**
     * Shared across instances and overwritten by each constructor; 20 is used until a constructor
     * runs and whenever no network storage is present.
     */
    private static int maxParamCount = 20;
    private HashMap<String, Long> longParams = new HashMap<>();
    private HashMap<String, Number> numberParams = new HashMap<>();
    private HashMap<String, String> stringParams = new HashMap<>();

    public CustomEventParams() {
        NetworkStorage storage = SDKClient.getInstance().getNetworkStorage();
        maxParamCount = storage == null ? 20 : storage.getCustomEventParamsCount();
    }

    /**
     * Stores numeric values under the encoded key; a null key or value is ignored, and a failure
     * in encoding is logged and the value dropped.
     */
    private void putNumber(String key, Number value) {
        if (key != null && value != null) {
            try {
                this.numberParams.put(CodecUtils.encode(key, "UTF-8"), value);
            } catch (Exception e) {
                CoreLog.e("ElteNix", "", e);
            }
        }
    }

    /**
     * Both key and value are encoded; a null value is dropped silently even though the caller's
     * limit check has already passed.
     */
    private void putStringValue(String key, String value) {
        if (key != null && value != null) {
            try {
                this.stringParams.put(CodecUtils.encode(key, "UTF-8"), CodecUtils.encode(value, "UTF-8"));
            } catch (Exception e) {
                CoreLog.e("ElteNix", "", e);
            }
        }
    }

    /**
     * Checked before insertion, so with a limit of 20 the put that takes the count from 19 to 20
     * succeeds and the next one is refused. Overwriting an existing key is also refused once the
     * limit is reached.
     */
    private boolean isWithinLimit() {
        return getParamCount() < maxParamCount;
    }

    /**
     * Getters return the live maps, so changes made through them do not pass the limit check.
     */
    public HashMap<String, Long> getLongParams() {
        return this.longParams;
    }

    public HashMap<String, Number> getNumberParams() {
        return this.numberParams;
    }

    /**
     * Sum of the three maps' sizes; a repeated key replaces its entry and so does not raise the
     * count.
     */
    public int getParamCount() {
        return this.numberParams.size() + this.stringParams.size() + this.longParams.size();
    }

    public HashMap<String, String> getStringParams() {
        return this.stringParams;
    }

    /**
     * Double, float, integer and long puts all box the value and route it to the numeric map. A
     * null key is ignored without logging, and a refused put only logs the limit at info level.
     */
    public void putDouble(String key, double value) {
        if (key != null) {
            if (isWithinLimit()) {
                putNumber(key, value);
            } else {
                CoreLog.i(logTag, LogMessageBuilder.start("You have exceeded the maximum number of arguments for the event. Maximum count is ").append(maxParamCount).toString());
            }
        }
    }

    public void putFloat(String key, float value) {
        if (key != null) {
            if (isWithinLimit()) {
                putNumber(key, value);
            } else {
                CoreLog.i("ElteNix", LogMessageBuilder.start("You have exceeded the maximum number of arguments for the event. Maximum count is ").append(maxParamCount).toString());
            }
        }
    }

    public void putInteger(String key, int value) {
        if (key != null) {
            if (isWithinLimit()) {
                putNumber(key, value);
            } else {
                CoreLog.i("ElteNix", LogMessageBuilder.start("You have exceeded the maximum number of arguments for the event. Maximum count is ").append(maxParamCount).toString());
            }
        }
    }

    public void putLong(String key, long value) {
        if (key != null) {
            if (isWithinLimit()) {
                putNumber(key, value);
            } else {
                CoreLog.i("ElteNix", LogMessageBuilder.start("You have exceeded the maximum number of arguments for the event. Maximum count is ").append(maxParamCount).toString());
            }
        }
    }

    /**
     * Strings count against the same limit as numbers because the count spans all maps.
     */
    public void putString(String key, String value) {
        if (key != null) {
            if (isWithinLimit()) {
                putStringValue(key, value);
            } else {
                CoreLog.i("ElteNix", LogMessageBuilder.start("You have exceeded the maximum number of arguments for the event. Maximum count is ").append(maxParamCount).toString());
            }
        }
    }
}
