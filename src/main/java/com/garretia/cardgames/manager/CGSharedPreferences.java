/*
 * Keeps app version numbers, tournament windows, audio toggles and three share flags in one
 * private SharedPreferences file, reached through a lazily created singleton. init must run first:
 * it stores the Context that every instance getter and setter uses, and it seeds defaults the
 * first time the version key is missing. Each setter writes one key and commits synchronously.
 * Each getter reopens the file and returns a fixed default when its key is absent. The static
 * getIsExistingUser takes its own Context, so it can be asked before init to tell whether seeding
 * ever happened.
 */
package com.garretia.cardgames.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Date;

public class CGSharedPreferences {

	/**
	 * Name of the preferences file; every read and write in this class opens it with MODE_PRIVATE.
	 */
	private static String sharedPreferencesKey = "com.garretia.cardgames.sharedPreferences";
	/**
	 * The presence of this key marks that init has already seeded the basic settings; both init
	 * and getIsExistingUser test it.
	 */
	private static String currentAppVersionKey = "com.garretia.cardgames.currentAppVersion";

	// Tournament dates
	private static String summerTournamentStartDateKey = "com.garretia.cardgames.summerTournamentStartDate";
	/**
	 * Tournament keys hold epoch milliseconds from Date.getTime. Their getters return 0 when
	 * unset, and CGStatsManager.saveGameStats treats 0 in either bound as no tournament window.
	 */
	private static String summerTournamentEndDateKey = "com.garretia.cardgames.summerTournamentEndDate";
	private static String christmasTournamentStartDateKey = "com.garretia.cardgames.christmasTournamentStartDate";
	private static String christmasTournamentEndDateKey = "com.garretia.cardgames.christmasTournamentEndDate";

	// In app version
	private static String limitAppVersionKey = "com.garretia.cardgames.limitAppVersion";

	// Sound music
	private static String isMusicEnabledKey = "com.garretia.cardgames.isMusicEnabled";
	/**
	 * Both audio flags are seeded true in init, and their getters also default to true, so unset
	 * and seeded read the same.
	 */
	private static String isSoundEnabledKey = "com.garretia.cardgames.isSoundEnabled";

	/**
	 * The three share flags are seeded false together, but init only tests share1Key, so the other
	 * two are assumed to exist whenever it does.
	 */
	private static String share1Key = "com.garretia.cardgames.share1Key";
	private static String share2Key = "com.garretia.cardgames.share2Key";
	private static String share3Key = "com.garretia.cardgames.share3Key";

	/**
	 * Assigned only by init; until then it is null, and any instance getter or setter throws
	 * NullPointerException.
	 */
	private Context context;

	/**
	 * Created on the first getInstance call and then shared by every caller, including
	 * CGSoundManager and CGStatsManager.
	 */
	private static CGSharedPreferences instance = null;

	public static CGSharedPreferences getInstance() {
		if (instance == null) {
			instance = new CGSharedPreferences();
		}

		return instance;
	}

	/**
	 * Returns false only when the version key has never been written, meaning init has not yet
	 * seeded this install; it works without init because it uses the Context passed in.
	 */
	public static boolean getIsExistingUser(Context pContext) {
		boolean isExistingUser = true;
		SharedPreferences sharedPreferences = pContext.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		if (sharedPreferences.contains(currentAppVersionKey) == false) {
			isExistingUser = false;
		}

		return isExistingUser;
	}

	/**
	 * Stores the Context and seeds defaults. Calling it again only replaces the Context, because
	 * both seeding blocks are guarded by contains checks.
	 */
	public void init(Context context) {
		this.context = context;

		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);

		// Init Basic Settings
		if (sharedPreferences.contains(currentAppVersionKey) == false) {
			// Stays 0 when versionName is not a plain float or the package lookup fails; for
			// example "1.5" parses to 1.5f, while "1.2.3" throws NumberFormatException and leaves
			// 0.
			float appVersion = 0;
			try {
				appVersion = Float.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Current and limit versions start equal, and music and sound start on; commit writes
			// synchronously before init continues.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putFloat(currentAppVersionKey, appVersion);
			editor.putFloat(limitAppVersionKey, appVersion);
			editor.putBoolean(isMusicEnabledKey, true);
			editor.putBoolean(isSoundEnabledKey, true);
			editor.commit();
		}

		// Init Share Settings
		if (sharedPreferences.contains(share1Key) == false) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(share1Key, false);
			editor.putBoolean(share2Key, false);
			editor.putBoolean(share3Key, false);
			editor.commit();
		}
	}

	/**
	 * Returns 0 when unset, the same value init stores when the version could not be parsed.
	 */
	public float getCurrentAppVersion() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(currentAppVersionKey, 0);
	}

	/**
	 * Overwrites the version seeded by init; getIsExistingUser keeps returning true after any
	 * write here.
	 */
	public void setCurrentAppVersion(float pCurrentAppVersion) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(currentAppVersionKey, pCurrentAppVersion);
		editor.commit();
	}

	/**
	 * Defaults to 0 when unset; init seeds it equal to the current version.
	 */
	public float getLimitAppVersion() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(limitAppVersionKey, 0);
	}

	public void setLimitAppVersion(float pLimitAppVersion) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(limitAppVersionKey, pLimitAppVersion);
		editor.commit();
	}

	/**
	 * Stores date.getTime() in milliseconds; a null date throws NullPointerException before
	 * anything is written.
	 */
	public void setSummerTournamentStartDate(Date date) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(summerTournamentStartDateKey, date.getTime());
		editor.commit();
	}

	public void setSummerTournamentEndDate(Date date) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(summerTournamentEndDateKey, date.getTime());
		editor.commit();
	}

	/**
	 * Returns the raw milliseconds stored by the matching setter, or 0 if it was never set.
	 */
	public long getSummerTournamentStartTime() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(summerTournamentStartDateKey, 0);
	}

	public long getSummerTournamentEndTime() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(summerTournamentEndDateKey, 0);
	}

	/**
	 * Same storage as the summer setters: milliseconds, and a null date throws before any write.
	 */
	public void setChristmasTournamentStartDate(Date date) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(christmasTournamentStartDateKey, date.getTime());
		editor.commit();
	}

	public void setChristmasTournamentEndDate(Date date) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(christmasTournamentEndDateKey, date.getTime());
		editor.commit();
	}

	/**
	 * Returns 0 when unset; saveGameStats then skips the Christmas window.
	 */
	public long getChristmasTournamentStartTime() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(christmasTournamentStartDateKey, 0);
	}

	public long getChristmasTournamentEndTime() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(christmasTournamentEndDateKey, 0);
	}

	/**
	 * CGSoundManager.playSound is not tied to this flag; only getIsSoundEnabled gates sound
	 * playback in the shown code.
	 */
	public boolean getIsMusicEnabled() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(isMusicEnabledKey, true);
	}

	public void setIsMusicEnabled(boolean pIsMusicEnable) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(isMusicEnabledKey, pIsMusicEnable);
		editor.commit();
	}

	/**
	 * Read on every CGSoundManager.playSound call, so a change takes effect on the next sound.
	 */
	public boolean getIsSoundEnabled() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(isSoundEnabledKey, true);
	}

	public void setIsSoundEnabled(boolean pIsSoundEnable) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(isSoundEnabledKey, pIsSoundEnable);
		editor.commit();
	}

	/**
	 * Defaults to false when unset, the same as the value init seeds.
	 */
	public boolean getShare1Key() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(share1Key, false);
	}

	public void setShare1Key(boolean pShare1) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(share1Key, pShare1);
		editor.commit();
	}

	public boolean getShare2Key() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(share2Key, false);
	}

	public void setShare2Key(boolean pShare2) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(share2Key, pShare2);
		editor.commit();
	}

	public boolean getShare3Key() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(share3Key, false);
	}

	public void setShare3Key(boolean pShare3) {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(share3Key, pShare3);
		editor.commit();
	}
}
