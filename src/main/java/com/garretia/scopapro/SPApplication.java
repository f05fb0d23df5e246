/*
 * Sets up the app process: starts the Parse manager, sets the push callback to open
 * SPMainActivity, subscribes the install to two push channels (the app's push name and a language
 * code) and saves it in the background, then runs the base onCreate and starts Crashlytics through
 * Fabric. attachBaseContext installs MultiDex.
 */
package com.garretia.scopapro;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.garretia.cardgames.manager.CGParseManager;
import com.crashlytics.android.Crashlytics;
import com.parse.ParseInstallation;
import com.parse.PushService;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;

public class SPApplication extends Application
{
	@Override
	public void onCreate()
	{
		// Parse
		CGParseManager.getInstance().init(this);

		PushService .setDefaultPushCallback(this, SPMainActivity.class);

		// Only Italian keeps its own channel; any other language, e.g. "de" becoming "DE", is
		// mapped to "EN".
		String currentLanguage = Locale.getDefault().getLanguage().toUpperCase();
		if(!currentLanguage.equals("IT"))
		{
			currentLanguage = "EN";
		}

		ArrayList<String> channels = new ArrayList<String>();
		channels.add(getString(R.string.parse_push_name));
		channels.add(currentLanguage);

		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("channels", channels);
		installation.saveInBackground();

		super.onCreate();

		// Fabric
		Fabric.with(this, new Crashlytics());
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Installed in attachBaseContext, before onCreate, so classes from secondary dex files can
		// load during start-up.
		MultiDex.install(this);
	}
}
