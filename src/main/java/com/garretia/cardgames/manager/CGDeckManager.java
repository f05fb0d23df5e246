/*
 * Keeps the catalog of card decks and the chosen deck as JSON strings in private
 * SharedPreferences, and builds AndEngine texture regions for every card of the chosen deck. init
 * must run first. It stores the context, seeds the catalog with the bundled deck "01" when none is
 * stored, and fills the region map. setDeckList rebuilds the catalog from ParseObjects.
 * setDeckSelectedID stores a new choice, rebuilds the regions and then notifies listeners. Deck
 * "01" images come from assets, and other decks' images come from files under CGDownloadManager's
 * deck path.
 */
package com.garretia.cardgames.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.game.CGCard.CardSuit;
import com.parse.ParseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGDeckManager {

	/**
	 * Values returned by getDeckStatus: ACTIVE for the selected index, SELECT for a deck usable
	 * now, DOWNLOAD for a catalog deck whose files CGDownloadManager does not report in storage.
	 */
	public static enum DeckStatus {ACTIVE, SELECT, DOWNLOAD};

	public interface IDeckManagerListener {
		public void onDeckChange();
	}

	private static String sharedPreferencesKey = "com.garretia.cardgames.sharedPreferences";
	private static String deckArrayKey = "com.garretia.cardgames.deckArray";
	private static String deckSelectedKey = "com.garretia.cardgames.deckSelected";

	/**
	 * Field names inside each deck JSON object; stored data is keyed by these exact strings, so
	 * changing one makes previously saved decks unreadable.
	 */
	public static String deckIDKey = "com.garretia.cardgames.deckID";
	public static String deckWidthKey = "com.garretia.cardgames.deckWidth";
	public static String deckHeightKey = "com.garretia.cardgames.deckHeigth";
	public static String deckNameITKey = "com.garretia.cardgames.deckNameIT";
	public static String deckNameENKey = "com.garretia.cardgames.deckNameEN";
	public static String deckCopyrightKey = "com.garretia.cardgames.deckCopyright";

	/**
	 * Created lazily on the first getInstance call; init must still be called before any method
	 * that reads preferences.
	 */
	private static CGDeckManager instance = null;

	private Context context;

	/**
	 * Accessed only inside the synchronized add, remove and fire methods.
	 */
	private ArrayList<IDeckManagerListener> listeners = new ArrayList<IDeckManagerListener>();

	/**
	 * Key "0" holds the card back; faces use suit name plus value, e.g. "COPPE7". Each region sits
	 * on its own atlas, unloaded when the map is rebuilt.
	 */
	private Map<String, ITextureRegion> cardsTextureRegionMap = new HashMap<String, ITextureRegion>();

	/**
	 * Duplicates are ignored, so each listener is called once per deck change.
	 */
	public synchronized void addListener (IDeckManagerListener l) {
		if(!listeners.contains(l))
			listeners.add(l);
	}

	public synchronized void removeListener(IDeckManagerListener l) {
		if(listeners.contains(l))
			listeners.remove(l);
	}

	/**
	 * Runs while holding the same lock as add and remove, so the list cannot change during the
	 * loop from another thread.
	 */
	private synchronized void fireOnDeckChange() {
		for (int i = 0; i < listeners.size(); i++) {
			IDeckManagerListener l = listeners.get(i);
			l.onDeckChange();
		}
	}

	public static CGDeckManager getInstance() {
		if(instance == null)
			instance = new CGDeckManager();
		return instance;
	}

	public void init(final Context _context) {
		this.context = _context;

		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);

		//******* Presente almeno mazzo di default **************************************************************
		if(!sharedPreferences.contains(deckArrayKey)) {
			JSONArray defaultDeckArray = createDefaultDeck();
			JSONObject defaultDeckSelected = null;
			try {
				defaultDeckSelected = defaultDeckArray.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Editor editor = sharedPreferences.edit();
			editor.putString(deckArrayKey, defaultDeckArray.toString());
			editor.putString(deckSelectedKey, defaultDeckSelected.toString());
			// commit writes synchronously, so populateCardsTextureRegionMap below reads back the
			// selection just stored.
			editor.commit();
		}

		populateCardsTextureRegionMap();
	}

	/**
	 * ritorna le informazioni dei mazzi
	 */
	public JSONArray getDeckList() {
		// Parsed again on every call with no cache, so a catalog written by setDeckList is seen at
		// once; returns null if parsing fails.
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);

		JSONArray deckList = null;
		try {
			deckList = new JSONArray(sharedPreferences.getString(deckArrayKey, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deckList;
	}

	/**
	 * Imposta l'array dei mazzi in base a quanto scaricato da Parse 
	 */
	public void setDeckList(List<ParseObject> list) {
		// Starting from the default array keeps the bundled deck at index 0, so downloaded decks
		// begin at index 1.
		JSONArray deckArray = createDefaultDeck();
		for (ParseObject deck : list) {
			try {
				JSONObject object = new JSONObject();
				object.put(deckIDKey, deck.getString("deckID"));
				object.put(deckWidthKey, deck.getInt("width"));
				object.put(deckHeightKey, deck.getInt("height"));
				object.put(deckNameITKey, deck.getString("nameIT"));
				object.put(deckNameENKey, deck.getString("nameEN"));
				object.put(deckCopyrightKey, deck.getString("copyright"));
				deckArray.put(object);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Only the catalog is replaced; the stored selection is kept as is, and
		// getDeckSelectedIndex falls back to 0 if its id is no longer listed.
		editor.putString(deckArrayKey, deckArray.toString());
		editor.commit();
	}

	/**
	 * Ritorna il deckid dell' indice inserito
	 */
	public String getDeckID(int index) {
		JSONArray deckArray = getDeckList();
		// Returned when the catalog is empty or the entry at index cannot be read.
		String deckID = "01";
		for (int i = 0; i < deckArray.length(); i++) {
			try {
				deckID = deckArray.getJSONObject(index).getString(CGDeckManager.deckIDKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return deckID;
	}

	public DeckStatus getDeckStatus(int index) {
		// Index 0 or below is the bundled deck: ACTIVE when selected, otherwise SELECT with no
		// storage check. Other indexes go through storage: with index 0 selected and deck 2 not
		// stored, index 2 gives DOWNLOAD.
		if(index < 1)
		if(index == getDeckSelectedIndex())
			return DeckStatus.ACTIVE;
		else
			return DeckStatus.SELECT;
		else
			if(index == getDeckSelectedIndex())
				return DeckStatus.ACTIVE;
			else
				if(CGDownloadManager.getIsDeckInStorage(getDeckID(index)))
					return DeckStatus.SELECT;
				else
					return DeckStatus.DOWNLOAD;
	}

	public String getDeckName(int index) {
		JSONArray deckArray = getDeckList();
		JSONObject deckObject = null;
		try {
			deckObject = deckArray.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any language other than "it" gets the English name; the result is "" when the entry or
		// field cannot be read.
		String language = Locale.getDefault().getLanguage();
		String deckName = "";
		try {
			if(language.equals("it"))
				deckName = deckObject.getString(CGDeckManager.deckNameITKey);
			else
				deckName = deckObject.getString(CGDeckManager.deckNameENKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deckName;
	}

	public String getDeckURL(int index) {
		String url = CGMainActivity.getMainActivity().getString(R.string.parse_url);
		// Base URL, deck path and deck id joined with ".png", e.g. id "03" ends in "03.png".
		return url + CGMainActivity.getMainActivity().getString(R.string.parse_pathdeck) + getDeckID(index) + ".png";
	}

	/**
	 * Ritorna il mazzo selezionato
	 */
	public JSONObject getDeckSelected() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);

		JSONObject deckSelected = null;
		try {
			deckSelected = new JSONObject(sharedPreferences.getString(deckSelectedKey, "01"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deckSelected;
	}

	/**
	 * Ritorna l'indice del deckSelected
	 */
	public int getDeckSelectedIndex() {
		// Matches by id rather than by object, so the index stays right after the catalog is
		// rebuilt; 0 when no entry has that id.
		String deckSelectedID = getDeckSelectedID();
		JSONArray deckArray = getDeckList();
		int deckSelectedIndex = 0;
		for (int i = 0; i < deckArray.length(); i++) {
			try {
				if(deckSelectedID.equals(deckArray.getJSONObject(i).getString(CGDeckManager.deckIDKey))) { 
					deckSelectedIndex = i;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return deckSelectedIndex;
	}

	/**
	 * Ritorna l'id del mazzo selezionato
	 */
	public String getDeckSelectedID() {
		String deckID = "01";
		try {
			JSONObject deckSelected = getDeckSelected();
			deckID = deckSelected.getString(deckIDKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deckID;
	}

	/**
	 * Ritorna la costante Width della carta calcolandola in base alle dimensioni del mazzo selezionato senza le dimensioni della carta
	 */
	public float getDeckSelectedWidthWithoutScale() {

		// With a 160 by 253 deck and a 120 by 200 box, scale is 0.75, so this returns 120 and the
		// height getter returns 189.75.
		final float edgeWidth = CGConstant.CARD_WIDTH;
		float cardW = edgeWidth;
		try {
			JSONObject deckSelected = getDeckSelected();
			cardW = deckSelected.getInt(deckWidthKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cardW * getDeckScale();
	}

	/**
	 * Ritorna la costante Width della carta con il margine, senza lo scale della carta
	 */
	public float getDeckSelectedWidthWithMarginWithoutScale() {

		// Fixed value, independent of the selected deck's size.
		final float edgeWidthWithMargin = 140;

		return edgeWidthWithMargin;
	}

	/**
	 * Ritorna la costante Width della carta calcolandola in base alle dimensioni del mazzo selezionato
	 */
	public float getDeckSelectedWidth() {

		final float edgeWidth = CGConstant.CARD_WIDTH;
		float cardW = edgeWidth;
		try {
			JSONObject deckSelected = getDeckSelected();
			cardW = deckSelected.getInt(deckWidthKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Same deck-fitted width as the unscaled getter, further multiplied by the main activity's
		// card scale.
		return cardW * getDeckScale() * CGMainActivity.getMainActivity().getConstant().getCardScale();
	}

	/**
	 * Ritorna la costante Width della carta con il margine, moltiplicata per lo scale della carta
	 */
	public float getDeckSelectedWidthWithMargin() {

		final float edgeWidthWithMargin = 140;

		// Fixed 140 multiplied by the main activity's card scale.
		return edgeWidthWithMargin * CGMainActivity.getMainActivity().getConstant().getCardScale();
	}

	/**
	 * Ritorna la costante Height della carta calcolandola in base alle dimensioni del mazzo selezionato senza le dimensioni della carta
	 */
	public float getDeckSelectedHeightWithoutScale() {

		// Height fitted with the same scale as width, so the card keeps its aspect ratio.
		final float edgeHeight = CGConstant.CARD_HEIGHT;
		float cardH = edgeHeight;
		try {
			JSONObject deckSelected = getDeckSelected();
			cardH = deckSelected.getInt(deckHeightKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cardH * getDeckScale();
	}

	/**
	 * Ritorna la costante Height della carta calcolandola in base alle dimensioni del mazzo selezionato
	 */
	public float getDeckSelectedHeight() {

		final float edgeHeight = CGConstant.CARD_HEIGHT;
		float cardH = edgeHeight;
		try {
			JSONObject deckSelected = getDeckSelected();
			cardH = deckSelected.getInt(deckHeightKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Fitted height multiplied by the main activity's card scale.
		return cardH * getDeckScale() * CGMainActivity.getMainActivity().getConstant().getCardScale();
	}

	/**
	 * Imposta il nuovo id mazzo per la visualizzazione
	 */
	public void setDeckSelectedID(int indexDeckSelected) {
		// Stores a full copy of the catalog entry, so size and id reads later do not depend on the
		// catalog.
		JSONObject deckSelected = null;
		try {
			deckSelected = getDeckList().getJSONObject(indexDeckSelected);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Commit comes first because populateCardsTextureRegionMap reads the selection back
		// through getDeckSelected.
		editor.putString(deckSelectedKey, deckSelected.toString());
		editor.commit();

		populateCardsTextureRegionMap();

		// Fired last, so listeners run after the new regions are in the map.
		fireOnDeckChange();
	}

	public ITextureRegion getDeckPreviewRegion(int index) {

		// Only deck "01" gets a preview, from a 250 by 250 atlas; any other id returns null.
		final String deckID = getDeckID(index);

		ITextureRegion deckPreviewRegion = null;

		if(deckID.equals("01")) {
			// The asset base path is static state of the factory, so it is set right before each
			// createFromAsset.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("deck/" + deckID + "/");
			final BitmapTextureAtlas deckPreviewBitmapTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 250, 250, TextureOptions.BILINEAR);
			deckPreviewBitmapTextureAtlas.load();
			deckPreviewRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(deckPreviewBitmapTextureAtlas, context, "deck_" + deckID + ".png", 0, 0);
		}

		return deckPreviewRegion;
	}

	private String getCardTextureMapKey(int value, CardSuit suit) {
		// Suit name followed by value, e.g. SPADE and 3 give "SPADE3".
		return suit.name().concat(String.valueOf(value));
	}

	public ITextureRegion getCardShirtRegion() {
		return this.cardsTextureRegionMap.get("0");
	}

	public ITextureRegion getCardImageRegion(CardSuit suit, int value) {
		// Null for values outside 1 to 10 or before the map is filled.
		return this.cardsTextureRegionMap.get(getCardTextureMapKey(value, suit));
	}

	private JSONArray createDefaultDeck() {
		// A new array on each call, so setDeckList can append to it without touching stored data.
		JSONArray defaultDeckArray = new JSONArray();
		//***** Creo il primo mazzo (Napoletane) ***********
		try {
			JSONObject deck01 = new JSONObject();
			deck01.put(deckIDKey, "01");
			deck01.put(deckWidthKey, 160);
			deck01.put(deckHeightKey, 253);
			deck01.put(deckNameITKey, "Napoletane");
			deck01.put(deckNameENKey, "Napoletane");
			deck01.put(deckCopyrightKey, "© Modiano S.p.a.");
			defaultDeckArray.put(deck01);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//***************************************************

		return defaultDeckArray;
	}

	/**
	 * Ritorna lo scale del mazzo calcolato dopo gli edgeWidth e edgeHeight
	 */
	private float getDeckScale() {

		// If reading the size fails, the dimension not yet read stays at the box size, making its
		// ratio 1.
		final float edgeWidth = CGConstant.CARD_WIDTH;
		final float edgeHeight = CGConstant.CARD_HEIGHT;

		float cardW = edgeWidth;
		float cardH = edgeHeight;
		try {
			JSONObject deckSelected = getDeckSelected();
			cardW = deckSelected.getInt(deckWidthKey);
			cardH = deckSelected.getInt(deckHeightKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The smaller ratio fits both sides inside the box: 160 by 253 in a 120 by 200 box gives
		// 0.75 and 0.79, so 0.75 is chosen.
		float deckScale;
		if(edgeWidth / cardW < edgeHeight / cardH)
			deckScale = edgeWidth / cardW;
		else
			deckScale = edgeHeight / cardH;

		return deckScale;
	}

	/**
	 * Metodo utilizzato per la creazione dei TextureRegion delle carte
	 */
	private void populateCardsTextureRegionMap() {
		// The previous deck's atlases are unloaded; onDeckChange gives every card the new regions.
		for (ITextureRegion cardTextureRegion : this.cardsTextureRegionMap.values()) {
			// Unloads each old card atlas before new ones are created, so the textures of only one
			// deck stay loaded.
			cardTextureRegion.getTexture().unload();
		}
		this.cardsTextureRegionMap.clear();

		// The back is built first because createCardShirtRegion may reset the selection to entry
		// 0, and the face regions built next then read that reset selection.
		this.cardsTextureRegionMap.put("0", this.createCardShirtRegion());

		// Four suits times ten values gives 40 face regions, 41 atlases counting the back.
		for(int value = 1; value <= 10; value++) {
			this.cardsTextureRegionMap.put(this.getCardTextureMapKey(value, CardSuit.BASTONI), this.createCardImageRegion(CardSuit.BASTONI, value));
			this.cardsTextureRegionMap.put(this.getCardTextureMapKey(value, CardSuit.COPPE), this.createCardImageRegion(CardSuit.COPPE, value));
			this.cardsTextureRegionMap.put(this.getCardTextureMapKey(value, CardSuit.DENARI), this.createCardImageRegion(CardSuit.DENARI, value));
			this.cardsTextureRegionMap.put(this.getCardTextureMapKey(value, CardSuit.SPADE), this.createCardImageRegion(CardSuit.SPADE, value));
		}
	}

	private ITextureRegion createCardImageRegion(final CardSuit cardSuit,
												 final int cardValue) {
		// Each face gets its own atlas sized exactly to the deck's pixel dimensions, with the
		// image placed at 0,0.
		final JSONObject deckSelected = getDeckSelected();
		String deckID = "01";
		int deckWidth = 0;
		int deckHeight = 0;
		try {
			deckID = deckSelected.getString(deckIDKey);
			deckWidth = deckSelected.getInt(deckWidthKey);
			deckHeight = deckSelected.getInt(deckHeightKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String cardValueString = String.valueOf(cardValue);
		String cardSuitString = null;
		ITextureRegion cardImageRegion;
		// Suit letters name the image files: DENARI "A", COPPE "B", BASTONI "C", SPADE "D"; SPADE
		// 3 loads "D3.png" from assets or the stored file "D3" with no extension.
		switch (cardSuit) {
		case DENARI:
			cardSuitString = "A";
			break;
		case COPPE:
			cardSuitString = "B";
			break;
		case BASTONI:
			cardSuitString = "C";
			break;
		case SPADE:
			cardSuitString = "D";
			break;
		}
		if(deckID.equals("01")) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("deck/" + deckID + "/");
			final BitmapTextureAtlas cardImageBitmapTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), deckWidth, deckHeight, TextureOptions.BILINEAR);
			cardImageBitmapTextureAtlas.load();
			cardImageRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardImageBitmapTextureAtlas, this.context, cardSuitString + cardValueString + ".png", 0, 0);
		}
		else {
			//file per caricare l'immagine salvata nello storage
			final File file = new File(CGDownloadManager.getDeckPath(deckID) + "/" + cardSuitString + cardValueString);
			// Same per-card atlas as the asset branch, but the pixels are read from the stored
			// file.
			BitmapTextureAtlas cardImageBitmapTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), deckWidth, deckHeight, TextureOptions.BILINEAR);
			cardImageBitmapTextureAtlas.load();
			FileBitmapTextureAtlasSource textureSource = FileBitmapTextureAtlasSource.create(file);
			cardImageRegion = TextureRegionFactory.createFromSource(cardImageBitmapTextureAtlas, textureSource, 0, 0, false);
		}
		return cardImageRegion;
	}

	private ITextureRegion createCardShirtRegion() {
		// Three cases: bundled deck from assets, a deck missing from storage falling back to
		// catalog entry 0, and a stored deck read from its file "0".
		final JSONObject deckSelected = getDeckSelected();
		String deckID = "01";
		int deckWidth = 0;
		int deckHeight = 0;
		try {
			deckID = deckSelected.getString(deckIDKey);
			deckWidth = deckSelected.getInt(deckWidthKey);
			deckHeight = deckSelected.getInt(deckHeightKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ITextureRegion cardShirtRegion;
		if(deckID.equals("01")) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("deck/" + deckID + "/");
			final BitmapTextureAtlas cardShirtBitmapTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), deckWidth, deckHeight, TextureOptions.BILINEAR);
			cardShirtBitmapTextureAtlas.load();
			cardShirtRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardShirtBitmapTextureAtlas, this.context, "0.png", 0, 0);
		}
		else if (!CGDownloadManager.getIsDeckInStorage(deckID)) {
			deckID = "01";
			deckWidth = 0;
			deckHeight = 0;
			JSONObject defaultDeckSelected = null;
			try {
				defaultDeckSelected = getDeckList().getJSONObject(0);
				deckID = defaultDeckSelected.getString(deckIDKey);
				deckWidth = defaultDeckSelected.getInt(deckWidthKey);
				deckHeight = defaultDeckSelected.getInt(deckHeightKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SharedPreferences sharedPreferences = this.context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString(deckSelectedKey, defaultDeckSelected.toString());
			editor.commit();

			// Loads "0.png" from the assets folder of entry 0, sized to that entry's dimensions.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("deck/" + deckID + "/");
			final BitmapTextureAtlas cardShirtBitmapTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), deckWidth, deckHeight, TextureOptions.BILINEAR);
			cardShirtBitmapTextureAtlas.load();
			cardShirtRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardShirtBitmapTextureAtlas, this.context, "0.png", 0, 0);
		}
		else {
			//file per caricare l'immagine salvata nello storage
			final File file = new File(CGDownloadManager.getDeckPath(deckID) + "/" + "0");
			BitmapTextureAtlas bitmapTextureAtlasShirt = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), deckWidth, deckHeight, TextureOptions.BILINEAR);
			bitmapTextureAtlasShirt.load();
			FileBitmapTextureAtlasSource textureSource = FileBitmapTextureAtlasSource.create(file);
			// The back uses the four-argument overload, unlike the face regions, which pass false
			// as a fifth argument.
			cardShirtRegion = TextureRegionFactory.createFromSource(bitmapTextureAtlasShirt, textureSource, 0, 0);
		}

		return cardShirtRegion;
	}

}
