/*
 * Singleton that stores the current single-player game and the stats through the base class's
 * saveObject and loadObject, each under a name read from string resources.
 */
package com.garretia.scopapro.manager;

import android.content.Context;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGSaveManager;
import com.garretia.scopapro.R;
import com.garretia.scopapro.game.serializable.SPGameSerializable;
import com.garretia.scopapro.game.serializable.SPStatsSerializable;

public class SPSaveManager extends CGSaveManager {
	private static SPSaveManager instance = null;

	/**
	 * Set by init(); every save and load passes it on, so init must run before any of them.
	 */
	private Context context;
	private static final String APPFOLDER = "/ScopaPro/";

	public static SPSaveManager getInstance() {
		if (instance == null) {
			instance = new SPSaveManager();
		}
		return instance;
	}

	private SPSaveManager() {
		super();
	}

	public void init(Context context) {
		this.context = context;
		savePath = "/CardGames/ScopaPro/";
	}

	public void saveGame(SPGameSerializable game) {
		saveObject(context, game, CGMainActivity.getMainActivity().getString(R.string.save_gamename));
	}
	/**
	 * The cast expects the stored object to be an SPGameSerializable; setup() treats a null result
	 * as no saved game.
	 */
	public SPGameSerializable loadGame() {
		return (SPGameSerializable) loadObject(context, CGMainActivity.getMainActivity().getString(R.string.save_gamename));
	}
	public void saveStats(SPStatsSerializable stat) {
		saveObject(context, stat, CGMainActivity.getMainActivity().getString(R.string.save_statname));
	}
	public SPStatsSerializable loadStats() {
		return (SPStatsSerializable) loadObject(context, CGMainActivity.getMainActivity().getString(R.string.save_statname));
	}
}
