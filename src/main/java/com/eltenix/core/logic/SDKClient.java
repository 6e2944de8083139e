package com.eltenix.core.logic;

import org.json.JSONObject;

/**
 * The library's single client: the users' storages, and the NetworkStorage made from the server's
 * config, which is null until that config is handed in.
 */
public final class SDKClient {
    private static final SDKClient instance = new SDKClient();

    private final UsersStorages usersStorages = new UsersStorages();
    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    private volatile NetworkStorage networkStorage;

    private SDKClient() {
    }

    public static SDKClient getInstance() {
        return instance;
    }

    public UsersStorages getUsersStorages() {
        return usersStorages;
    }

    /**
     * Null until a non-null config is handed in; callers must check.
     */
    public NetworkStorage getNetworkStorage() {
        return networkStorage;
    }

    /**
     * Takes the config the server sent; until then, or after null, no metric is allowed.
     */
    public void setServerConfig(JSONObject config) {
        // Each call replaces the whole config; nothing is kept from the previous one.
        networkStorage = config == null ? null : new NetworkStorage(config);
    }
}
