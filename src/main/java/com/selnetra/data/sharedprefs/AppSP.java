/*
 * Stores app-wide settings in the private "app_sp" preferences file, kept apart from the user's
 * file, through one shared instance. Each getter reads with a default so a fresh install works:
 * the center server, the geocoding and place-search service addresses, and a first-map flag that
 * stays true until saved. Registration entries put the user name into the key, so several users'
 * values sit side by side. Writes use apply, which queues them to disk in the background.
 */
package com.selnetra.data.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings that outlive a logout.
 */
public class AppSP {

	private static final String NAME = "app_sp";
	private static AppSP instance;

	public static synchronized AppSP getInstance() {
		if (instance == null) {
			instance = new AppSP();
		}
		return instance;
	}

	/**
	 * Opens the file per call with the caller's context.
	 */
	private SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** the central server that tells each user's server */
	public String getCenterUrl(Context context) {
		// Returns this default until saveCenterUrl stores another address.
		return sp(context).getString("center_url", "http://203.0.113.10:10000/SyncData/RemotingAPI");
	}

	public void saveCenterUrl(Context context, String url) {
		sp(context).edit().putString("center_url", url).apply();
	}

	/** the geocoding service that turns points into addresses and back */
	public String getGeocodeUrl(Context context) {
		return sp(context).getString("geocode_url", "https://maps.googleapis.com/maps/api/geocode/json");
	}

	public void saveGeocodeUrl(Context context, String url) {
		sp(context).edit().putString("geocode_url", url).apply();
	}

	/** the place search that suggests places for a text */
	public String getPlacesUrl(Context context) {
		return sp(context).getString("places_url", "https://maps.googleapis.com/maps/api/place/autocomplete/json");
	}

	public void savePlacesUrl(Context context, String url) {
		sp(context).edit().putString("places_url", url).apply();
	}

	public void saveRegisterAddress(Context context, String userName, String url) {
		// The key is the prefix plus the user name, so user "u1" gives "register_address_u1".
		sp(context).edit().putString("register_address_" + userName, url).apply();
	}

	public String getRegisterAddress(Context context, String userName) {
		// Returns null when nothing is saved for this user.
		return sp(context).getString("register_address_" + userName, null);
	}

	public void saveRegisterAddressCountry(Context context, String userName, String country) {
		// Country and DNS each get their own per-user key, named the same way as the address key.
		sp(context).edit().putString("register_country_" + userName, country).apply();
	}

	public void saveRegisterAddressDNS(Context context, String userName, String dns) {
		sp(context).edit().putString("register_dns_" + userName, dns).apply();
	}

	public boolean getFirstSaveMap(Context context) {
		// Stays true until saveFirstSaveMap(false) is called.
		return sp(context).getBoolean("first_save_map", true);
	}

	public void saveFirstSaveMap(Context context, boolean first) {
		sp(context).edit().putBoolean("first_save_map", first).apply();
	}
}
