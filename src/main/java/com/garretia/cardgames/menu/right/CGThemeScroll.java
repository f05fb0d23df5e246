/*
 * Fills a paged scroll with one page per theme once the theme query has finished. loadData
 * registers this scroll as a listener and starts the query after half a second. The theme callback
 * then unregisters, builds pages from the theme manager's JSON list, and marks the data as loaded
 * so later loadData calls skip the query. destroy unregisters before the parent cleanup, so no
 * callback reaches a destroyed scroll.
 */
package com.garretia.cardgames.menu.right;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.helper.CGHelperScroll;
import com.garretia.cardgames.manager.CGParseManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.cardgames.view.CGThemePage;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGThemeScroll extends CGHelperScroll implements CGParseManager.IParseManagerListener {
	public CGThemeScroll(Entity pParent, final float pX, final float pY,
			final float pWidth, final float pHeight) {
		super(pParent, pX, pY, pWidth, pHeight);
	}
	
	@Override
	public void loadData() {
		if(!isDataLoaded) { 
			// Register menu as parse manager listener
			CGParseManager.getInstance().addListener(this); 
			
			// Start theme query
			CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {												
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// The handler removes itself from the engine before starting the query, so it
					// is not left registered after it fires.
					CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(pTimerHandler);
					
					CGParseManager.getInstance().startThemeQuery();
				}
			}));
		}
		
		// Set current page
		currentPageNumber = CGThemeManager.getInstance().getThemeSelectedIndex();
	}
	
	@Override
	public void destroy() {	
		// Unregister menu as parse manager listener
		CGParseManager.getInstance().removeListener(this);
 
		super.destroy();
	}
	
	@Override
	public void onParseManagerGeneralQueryFinished() {
	
	}
	
	@Override
	public void onParseManagerThemeQueryFinished() {				
		// Remove listener
		CGParseManager.getInstance().removeListener(this);
		
		// List of scroll items
		List<CGHelperPage> tempPages = new ArrayList<CGHelperPage>();
		
		// Create pages
		JSONArray themeList = CGThemeManager.getInstance().getThemeList();
		// A theme whose JSON entry fails to read is logged and skipped, so the page list can be
		// shorter than themeList while each page keeps its original index i.
		for(int i = 0; i < themeList.length(); i++) {				
			// Create page
			CGHelperPage tempPage = null;
			try {				
				// Get theme
				JSONObject tempTheme = themeList.getJSONObject(i);
									
				// Create page
				tempPage = new CGThemePage(i, CGThemeManager.getInstance().getThemeName(i), tempTheme.getString(CGThemeManager.themeCopyrightKey));			
			} catch (JSONException e) {			
				e.printStackTrace();
			}

			// If page has been created, add to list
			if(tempPage != null) { tempPages.add(tempPage); }
		}
		
		// Update scroll
		updatePage(tempPages);
		
		// This is set only after the pages are in place; from then on loadData no longer registers
		// a listener or starts a query.
		isDataLoaded = true;
	}
	
	@Override
	public void onParseManagerDeckQueryFinished() {
	
	}
	
	@Override
	public void onParseManagerGamesQueryFinished(List<ParseObject> pResult) {
	
	}
}
