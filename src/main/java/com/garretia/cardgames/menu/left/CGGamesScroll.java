/*
 * Fills a scrolling list with one page per game record fetched through CGParseManager. loadData
 * subscribes to the manager and, half a second later, starts the games query. The manager then
 * calls onParseManagerGamesQueryFinished, which unsubscribes, builds the pages and sets
 * isDataLoaded, so later loadData calls skip the query. The other listener callbacks do nothing.
 */
package com.garretia.cardgames.menu.left;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.helper.CGHelperScroll;
import com.garretia.cardgames.manager.CGParseManager;
import com.garretia.cardgames.view.CGGamePage;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;

public class CGGamesScroll extends CGHelperScroll implements CGParseManager.IParseManagerListener {

	////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////

	public CGGamesScroll(Entity parent, float pX, float pY, float pWidth, float pHeight) {
		super(parent, pX, pY, pWidth, pHeight);
	}

	@Override
	public void loadData() {
		// isDataLoaded is set only in the games-query callback, so this branch runs on every call
		// until the first result has been received.
		if (!isDataLoaded) {
			CGParseManager.getInstance().addListener(this);
						
			// The 0.5 s TimerHandler fires once, because its callback unregisters the handler
			// before it starts the query.
			CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(pTimerHandler);
					CGParseManager.getInstance().startGamesQuery();
				}
			}));
			
		}
		
		// Reset on every call, whether or not a query was started, so paging restarts at index 0.
		currentPageNumber = 0; 
	}
	
	public void destroy() {
		CGParseManager.getInstance().removeListener(this);
		
		super.destroy();
	}
	
	////////////////////////////////////////////////////////////////////////////
	// CGParseManager IParseManagerListener implementation
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onParseManagerGeneralQueryFinished() {
		
	}

	@Override
	public void onParseManagerThemeQueryFinished() {
		
	}

	@Override
	public void onParseManagerDeckQueryFinished() {
		
	}

	@Override
	public void onParseManagerGamesQueryFinished(List<ParseObject> gamesList) {
		// The listener is added only for this one query, so it is removed as soon as the result
		// arrives.
		CGParseManager.getInstance().removeListener(this);
		
		List<CGHelperPage> tempPages = new ArrayList<CGHelperPage>();
		
		// A null list yields an empty page list, yet isDataLoaded is still set below, so the next
		// loadData does not query again.
		if (gamesList != null) {
			for (int i = 0; i < gamesList.size(); i++) {
				ParseObject tempGame = gamesList.get(i);
				
				String appName = tempGame.getString("nameIT");
				String appType = tempGame.getString("typeIT");
				
				// Any default language other than Italian switches to the EN fields; for example
				// "fr" becomes "FR", fails the match, and the English name and type are used.
				if (!Locale.getDefault().getLanguage().toUpperCase().equals("IT")) {
					appName = tempGame.getString("nameEN");
					appType = tempGame.getString("typeEN");
				}				

				// The list index i is passed as the first argument, so pages are numbered in query
				// order starting at 0.
				CGHelperPage tempPage = new CGGamePage(i, appName, appType, tempGame.getString("image"), tempGame.getString("url"));
				if (tempPage != null) {
					tempPages.add(tempPage);
				}
			}
		}
		
		updatePage(tempPages);
		
		isDataLoaded = true;
	}

}
