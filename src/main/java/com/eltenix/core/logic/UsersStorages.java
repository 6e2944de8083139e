package com.eltenix.core.logic;

/**
 * The storages kept for the current user.
 */
public final class UsersStorages {
    private final DataStorage dataStorage = new DataStorage();

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * The current session: its id is the time, in milliseconds, at which it started.
     */
    public static final class DataStorage {
        /**
         * SDKClient holds a single UsersStorages, so this id is fixed for the life of the process.
         */
        private final long sessionId = System.currentTimeMillis();

        public long getSessionId() {
            return sessionId;
        }
    }
}
