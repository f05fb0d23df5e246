/*
 * Keeps one shared connection to the Parse backend that fetches app settings, themes, decks and a
 * list of other games, and tells registered listeners when each fetch ends. Each start*Query
 * method first checks connectivity through the context stored by init, then runs a background
 * query. Its callback stores the results in another manager or in shared preferences and then
 * fires the matching listener event. Offline, the event fires at once without a query, so a
 * listener always gets its finished call. init must run before any query or connectivity check.
 */
package com.garretia.cardgames.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CGParseManager {

	/**
	 * Created on the first getInstance call and handed back on every later call.
	 */
	private static CGParseManager instance = null;

	/**
	 * Set only by init; getIsOnline dereferences it, so calling any start*Query before init fails.
	 */
	private Context context = null;

	/**
	 * Holds each listener at most once, because addListener checks contains before adding; the
	 * fire methods notify listeners in the order they were added.
	 */
	private ArrayList<IParseManagerListener> listeners      = new ArrayList<IParseManagerListener>();

	// ######### INTERFACE #########

	public interface IParseManagerListener {
		public void onParseManagerGeneralQueryFinished();
		public void onParseManagerThemeQueryFinished();
		public void onParseManagerDeckQueryFinished();
		/**
		 * Receives the fetched list, or null when the device was offline, so implementations must
		 * handle null.
		 */
		public void onParseManagerGamesQueryFinished(List<ParseObject> gamesList);
	}

	public synchronized void addListener(IParseManagerListener pListener) {
		// The duplicate check means a caller that registers on every loading pass still gets one
		// notification per event.
		if (!this.listeners.contains(pListener)) {
			this.listeners.add(pListener);
		}
	}

	public synchronized void removeListener(IParseManagerListener pListener) {
		if (this.listeners.contains(pListener)) {
			this.listeners.remove(pListener);
		}
	}

	/**
	 * Holds the manager's lock while calling every listener, so listener code runs inside that
	 * lock on whatever thread fired the event.
	 */
	private synchronized void fireOnParseManagerGeneralQueryFinished() {
		for (int i = 0; i < this.listeners.size(); i++) {
			IParseManagerListener listener = this.listeners.get(i);
			listener.onParseManagerGeneralQueryFinished();
		}
	}

	private synchronized void fireOnParseManagerThemeQueryFinished() {
		for (int i = 0; i < this.listeners.size(); i++) {
			IParseManagerListener listener = this.listeners.get(i);
			listener.onParseManagerThemeQueryFinished();
		}
	}

	private synchronized void fireOnParseManagerDeckQueryFinished() {
		for (int i = 0; i < this.listeners.size(); i++) {
			IParseManagerListener listener = this.listeners.get(i);
			listener.onParseManagerDeckQueryFinished();
		}
	}

	private synchronized void fireOnParseManagerGamesQueryFinished(List<ParseObject> gamesList) {
		for (int i = 0; i < this.listeners.size(); i++) {
			IParseManagerListener listener = this.listeners.get(i);
			listener.onParseManagerGamesQueryFinished(gamesList);
		}
	}

	// ######### FUNCTION #########

	// Constructor Section

	private CGParseManager() {}

	public static CGParseManager getInstance() {
		if (CGParseManager.instance == null) {
			CGParseManager.instance = new CGParseManager();
		}
		return CGParseManager.instance;
	}

	// Public Function Section

	public void init(Context context) {
		this.context = context;
		// Sets up the Parse SDK with two values read from string resources; queries depend on this
		// having run.
		Parse.initialize(this.context, this.context.getString(R.string.parse_key1), this.context.getString(R.string.parse_key2));
	}

	/**
	 * Returns true only when there is an active network and it reports connected; with no active
	 * network, getActiveNetworkInfo gives null and the result stays false.
	 */
	public boolean getIsOnline() {
		boolean isOnline = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			isOnline = true;
		}
		return isOnline;
	}

	/**
	 * Fetches the first "General" row whose appName matches this app, copies its version limits
	 * and tournament dates into shared preferences, then fires the general event. The event fires
	 * whether the fetch found a row, failed, or was skipped offline; in the last two cases the
	 * preferences keep whatever values they already held.
	 */
	public void startGeneralQuery() {
		if (this.getIsOnline()) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("General");
			query.whereEqualTo("appName", CGMainActivity.getMainActivity().getConstant().getParseAppName());
			query.getFirstInBackground(new GetCallback<ParseObject>() {
				public void done(ParseObject object, ParseException e) {
					if (object != null) {
						// Version numbers are stored as floats, so a backend value such as 2.1 is
						// read back through floatValue.
						CGSharedPreferences.getInstance().setCurrentAppVersion(object.getNumber("currentAppVersion").floatValue());
						CGSharedPreferences.getInstance().setLimitAppVersion(object.getNumber("minimumAppVersion").floatValue());
						CGSharedPreferences.getInstance().setSummerTournamentStartDate(object.getDate("summerPointsStartDate"));
						CGSharedPreferences.getInstance().setSummerTournamentEndDate(object.getDate("summerPointsEndDate"));
						CGSharedPreferences.getInstance().setChristmasTournamentStartDate(object.getDate("christmasPointsStartDate"));
						CGSharedPreferences.getInstance().setChristmasTournamentEndDate(object.getDate("christmasPointsEndDate"));
					}
					CGParseManager.this.fireOnParseManagerGeneralQueryFinished();
				}
			});
		} else {
			CGParseManager.this.fireOnParseManagerGeneralQueryFinished();
		}
	}
	
	/**
	 * Queries "Promote_android" rows for this device type and app, then turns each row into a map
	 * of string fields keyed by its lang value.
	 */
	public void startPromotionQuery() {
		if (this.getIsOnline()) {
			final String device;
			final String appName;
			
			if(CGMainActivity.getMainActivity().getConstant().getIsTabletForAdv())
				device = "tablet";
			else
				device = "phone";
			
			appName = CGMainActivity.getMainActivity().getConstant().getParseAppName();
			
			// The appName filter is the app's Parse name followed by a space and "Samsung"; for a
			// Parse name "Solitaire" the query matches appName "Solitaire Samsung".
			String query_app_name = appName + " Samsung";
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Promote_android");
			query.whereEqualTo("appName", query_app_name);
			query.whereEqualTo("device", device);
			query.findInBackground(new FindCallback<ParseObject>() {
				
				@Override
				public void done(List<ParseObject> objects, ParseException e) {
					if(e == null) {
						HashMap<String, HashMap<String, String>> result = 
								new HashMap<String, HashMap<String,String>>();
						for(ParseObject item : objects) {
							HashMap<String, String> inHash = 
									new HashMap<String, String>();
							inHash.put("URL", item.getString("URL"));
							// Boolean and int fields are stored as text, for example active true
							// becomes "true" and delay 3 becomes "3".
							inHash.put("active", String.valueOf(item.getBoolean("active")));
							inHash.put("delay", String.valueOf(item.getInt("delay")));
							inHash.put("lang", item.getString("lang"));
							inHash.put("message", item.getString("message"));
							inHash.put("title", item.getString("title"));
							
							// Rows share the outer key when their lang matches, so a later row
							// with the same lang replaces the earlier one.
							result.put(item.getString("lang"), inHash);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Loads all themes sorted by position and hands them to CGThemeManager only on success; the
	 * theme event fires in every case so waiting code can continue.
	 */
	public void startThemeQuery() {
		if (this.getIsOnline()) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Themes");
			query.orderByAscending("position");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> parseObjectList, ParseException e) {
					if (e == null) {
						CGThemeManager.getInstance().setThemeList(parseObjectList);
					}
					CGParseManager.this.fireOnParseManagerThemeQueryFinished();
				}
			});
		} else {
			CGParseManager.this.fireOnParseManagerThemeQueryFinished();
		}
	}

	/**
	 * Mirrors startThemeQuery for decks: sorted by position, stored in CGDeckManager on success,
	 * event fired regardless.
	 */
	public void startDeckQuery() {
		if (this.getIsOnline()) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Decks");
			query.orderByAscending("position");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> parseObjectList, ParseException e) {
					if (e == null) {
						CGDeckManager.getInstance().setDeckList(parseObjectList);
					}
					CGParseManager.this.fireOnParseManagerDeckQueryFinished();
				}
			});
		} else {
			CGParseManager.this.fireOnParseManagerDeckQueryFinished();
		}
	}

	/**
	 * Lists other games sorted by order, leaving out the row whose name equals this app's name.
	 */
	public void startGamesQuery() {
		if (this.getIsOnline()) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("MoreApps_android");
			query.orderByAscending("order");
			query.whereNotEqualTo("name", CGMainActivity.getMainActivity().getConstant().getAppName());
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> parseObjectList, ParseException e) {
					// Passes the callback's list through unchanged, without checking the
					// exception.
					CGParseManager.this.fireOnParseManagerGamesQueryFinished(parseObjectList);
				}
			});
		} else {
			CGParseManager.this.fireOnParseManagerGamesQueryFinished(null);
		}
	}

}
