// Stand-in for the ad SDK's code table, which its ad server hands out: this one reads
// assets/adcodetable.json and fetches nothing.
package com.qualarel.ads.commonAd;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON from an asset or string into one shared instance, tracking load state; static
 * getters read it, giving defaults until a load succeeds.
 */
public class AdCodeTable {
	public enum ADCODETABLE_STATE {NOT_LOADED, LOADING, LOAD_SUCCESS, LOAD_ERROR}

	private static final AdCodeTable instance = new AdCodeTable();
	private ADCODETABLE_STATE state = ADCODETABLE_STATE.NOT_LOADED;
	private JSONObject table = new JSONObject();

	public static AdCodeTable getInstance() {
		return instance;
	}

	public ADCODETABLE_STATE getState() {
		return state;
	}

	public void load(Context context) {
		state = ADCODETABLE_STATE.LOADING;
		try (Scanner scanner = new Scanner(context.getAssets().open("adcodetable.json"), "UTF-8")) {
			load(scanner.useDelimiter("\\A").next());
		} catch (IOException e) {
			state = ADCODETABLE_STATE.LOAD_ERROR;
		}
	}

	public void load(String json) {
		try {
			table = new JSONObject(json);
			state = ADCODETABLE_STATE.LOAD_SUCCESS;
		} catch (JSONException e) {
			state = ADCODETABLE_STATE.LOAD_ERROR;
		}
	}

	public static String getString(String key, String def) {
		return instance.table.optString(key, def);
	}

	public static int getInt(String key, int def) {
		return instance.table.optInt(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return instance.table.optBoolean(key, def);
	}

	public static JSONArray getJSONArray(String key) {
		return instance.table.optJSONArray(key);
	}

	public static boolean isAdsDisabled() {
		return getBoolean("ads_disabled", false);
	}
}
