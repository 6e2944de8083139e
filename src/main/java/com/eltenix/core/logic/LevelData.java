/*
 * Keeps one level's currency balances and its running totals earned, spent and bought, each a map
 * from name to integer, along with a timestamp, a level number, a new flag and session fields. The
 * add methods accumulate into the maps, and the getters hand out the live maps. setNew stamps the
 * time and session id the first time the flag turns true. copy makes a snapshot that reads as not
 * new.
 */
package com.eltenix.core.logic;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;

public class LevelData implements Serializable {
	private static final long serialVersionUID = 5L;

	/**
	 * The getters and setBalance share these map instances with callers, so changes made through
	 * them land here.
	 */
	private HashMap<String, Integer> balance;
	private HashMap<String, Integer> spent;
	private HashMap<String, Integer> earned;
	private HashMap<String, Integer> bought;

	private long timestamp;
	private int level;
	private boolean newFlag;
	private long sessionStart;
	private long sessionEnd;
	private long sessionId;

	public LevelData() {
		newFlag = false;
		timestamp = 0;
		level = 1;

		balance = new HashMap<String, Integer>();
		earned = new HashMap<String, Integer>();
		spent = new HashMap<String, Integer>();
		bought = new HashMap<String, Integer>();
	}

	public LevelData(int level, boolean isNew) {
		// Runs the no-arg constructor first so the maps exist and newFlag is false, which lets
		// setNew below take effect and stamp the time when isNew is true.
		this();
		this.level = level;
		this.setNew(isNew);
	}

	public void clear() {
		balance.clear();
		earned.clear();
		spent.clear();
		bought.clear();
	}

	/**
	 * Adds to any existing total: addBought("x", 5) then addBought("x", 3) leaves 8. A negative
	 * amount lowers it, and the int sum wraps on overflow. addEarned and addSpent work the same
	 * way.
	 */
	public void addBought(String eventName, int amount) {
		if (bought.containsKey(eventName)) {
			Integer value = bought.get(eventName);
			bought.put(eventName, value + amount);
		} else {
			bought.put(eventName, amount);
		}
	}

	/**
	 * A null argument keeps the current balance. Otherwise the given map itself is stored, so
	 * later changes to it show up here.
	 */
	public void setBalance(HashMap<String, Integer> balance) {
		if (balance != null) {
			this.balance = balance;
		}
	}

	/**
	 * Zeroing the timestamp makes MetricsStorage.serializeLevel write nothing for the copy. The
	 * map clones are shallow, but Integer values are immutable, so the copy's counters change
	 * independently.
	 */
	public LevelData copy() {
		LevelData levelData = new LevelData();
		levelData.level = this.level;
		levelData.newFlag = false;
		levelData.timestamp = 0;

		levelData.balance = (HashMap<String, Integer>) this.balance.clone();
		levelData.earned = (HashMap<String, Integer>) this.earned.clone();
		levelData.spent = (HashMap<String, Integer>) this.spent.clone();
		levelData.bought = (HashMap<String, Integer>) this.bought.clone();
		levelData.sessionStart = sessionStart;
		levelData.sessionEnd = sessionEnd;

		return levelData;
	}

	public void addEarned(String currency, int amount) {
		if (earned.containsKey(currency)) {
			Integer value = earned.get(currency);
			earned.put(currency, value + amount);
		} else {
			earned.put(currency, amount);
		}
	}

	public HashMap<String, Integer> getBalance() {
		return balance;
	}

	public void addSpent(String currency, int amount) {
		if (spent.containsKey(currency)) {
			Integer value = spent.get(currency);
			spent.put(currency, value + amount);
		} else {
			spent.put(currency, amount);
		}
	}

	public HashMap<String, Integer> getBought() {
		return bought;
	}

	public HashMap<String, Integer> getEarned() {
		return earned;
	}

	public long getSessionId() {
		return sessionId;
	}

	public HashMap<String, Integer> getSpent() {
		return spent;
	}

	public int getLevel() {
		return level;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isNew() {
		return newFlag;
	}

	public void setNew(boolean isNew) {
		// Рассматривается только изменение с FALSE на TRUE
		if (newFlag == true) {
			return;
		}

		newFlag = isNew;

		// A true value records the current time in milliseconds and the session id from the SDK
		// client's data storage. A false value leaves everything as it was.
		if (isNew) {
			timestamp = DeviceUtils.getCurrentUnixTimeInMillis();

			sessionId = SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId();
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "\n" + "Level: " + level + "\n" + "Timestamp: " + timestamp
				+ "\n" + "IsNew: " + newFlag + "\n" + "Balance: "
				+ balance.toString() + "\n" + "Spent: " + spent.toString()
				+ "\n" + "Earned: " + earned.toString() + "\n" + "Bought: "
				+ bought.toString();
	}
}
