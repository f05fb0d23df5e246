/*
 * Fills a scroll view with one page per deck once a deck query has finished. loadData subscribes
 * this object to CGParseManager and, half a second later, starts the deck query. When
 * onParseManagerDeckQueryFinished fires, it unsubscribes, builds a CGDeckPage for each entry of
 * the deck list, passes them to updatePage and marks the data as loaded. The other query callbacks
 * are left empty.
 */
package com.garretia.cardgames.menu.right;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.helper.CGHelperScroll;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGParseManager;
import com.garretia.cardgames.manager.CGParseManager.IParseManagerListener;
import com.garretia.cardgames.view.CGDeckPage;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGDeckScroll extends CGHelperScroll implements IParseManagerListener {
	public CGDeckScroll(final Entity parent, final float pX, final float pY, final float pWidth, final float pHeight) {
		super(parent, pX, pY, pWidth, pHeight);
	}

	@Override
	public void loadData() {
		// isDataLoaded only turns true inside the deck callback, so another call made before the
		// query finishes registers again and schedules another query.
		if (!isDataLoaded) {
			/*
			 * Get the list of the decks after a short delay
			 */
			CGParseManager.getInstance().addListener(this);

			/* Refresh the data */
			CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// The timer handler removes itself before starting the query, so the 0.5
					// second timer fires once.
					CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(pTimerHandler);

					CGParseManager.getInstance().startDeckQuery();
				}
			}));
		}

		/* Set the current page number as selected page */
		currentPageNumber = CGDeckManager.getInstance().getDeckSelectedIndex();
	}

	@Override
	public void destroy() {
		// Unsubscribing before super.destroy keeps a query that finishes later from calling back
		// into a destroyed scroll.
		CGParseManager.getInstance().removeListener(this);

		super.destroy();
	}

	/* ************************************** */
	/* Callbacks */
	/* ************************************** */

	@Override
	public void onParseManagerGeneralQueryFinished() {

	}

	@Override
	public void onParseManagerThemeQueryFinished() {
	}

	@Override
	public void onParseManagerDeckQueryFinished() {
		// Unsubscribed first, so later deck queries started elsewhere do not rebuild these pages.
		CGParseManager.getInstance().removeListener(this);

		final ArrayList<CGHelperPage> tempPages = new ArrayList<CGHelperPage>();

		final JSONArray deckList = CGDeckManager.getInstance().getDeckList();
		JSONObject tempDeck;
		CGHelperPage tempPage;
		for (int i = 0; i < deckList.length(); i++) {
			tempPage = null;
			try {
				tempDeck = deckList.getJSONObject(i);

				tempPage = new CGDeckPage(i, CGDeckManager.getInstance().getDeckName(i), tempDeck.getString(CGDeckManager.deckCopyrightKey));
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			if (tempPage != null) {
				tempPages.add(tempPage);
			}
		}

		// Pages are handed over in one list after the loop, and only then is the data marked as
		// loaded.
		updatePage(tempPages);

		isDataLoaded = true;
	}

	@Override
	public void onParseManagerGamesQueryFinished(List<ParseObject> gamesList) {

	}
}
