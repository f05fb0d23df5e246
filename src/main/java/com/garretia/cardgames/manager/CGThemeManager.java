/*
 * Keeps the list of card-table themes and the selected theme in private SharedPreferences as JSON
 * strings, and loads the selected theme's wallpaper texture and looping music through AndEngine.
 * The list always starts with two built-in themes ("01" and "02") read from assets; the other
 * entries come from ParseObject records and read their files from the folder given by
 * CGDownloadManager. Index-based getters reread the stored list on each call. init must run first
 * because it sets the context that every preferences read uses. Changing the selection reloads the
 * wallpaper and music, then notifies the registered listeners.
 */
package com.garretia.cardgames.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.parse.ParseObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGThemeManager {

  /**
   * Created lazily by getInstance; init must be called on it before any method that reads
   * preferences.
   */
  private static CGThemeManager instance = null;
  private static String sharedPreferencesKey = "com.garretia.cardgames.sharedPreferences";

  /**
   * Holds the JSON array of all theme objects, each keyed by the public key names below.
   */
  private static String themeArrayKey = "com.garretia.cardgames.themeArray";
  /**
   * Holds one theme object copied from the list, not an index, so the selection is matched back to
   * the list by its ID.
   */
  private static String themeSelectedKey = "com.garretia.cardgames.themeSelected";

  public static String themeIDKey = "com.garretia.cardgames.themeID";
  public static String themeNameITKey = "com.garretia.cardgames.themeNameIT";
  public static String themeNameENKey = "com.garretia.cardgames.themeNameEN";
  public static String themeCopyrightKey = "com.garretia.cardgames.themeCopyright";

  /**
   * Guarded by the synchronized add, remove and fire methods; the contains checks keep each
   * listener in it at most once.
   */
  private ArrayList<IThemeManagerListener> listeners = new ArrayList<IThemeManagerListener>();

  public interface IThemeManagerListener {
    public void onThemeChange();
  }

  public synchronized void addListener(IThemeManagerListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeListener(IThemeManagerListener listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  /**
   * Listeners run on the thread that changed the selection, after the new wallpaper and music are
   * already loaded.
   */
  private synchronized void fireOnThemeChange() {
    for (int i = 0; i < this.listeners.size(); i++) {
      IThemeManagerListener listener = this.listeners.get(i);
      listener.onThemeChange();
    }
  }

  public static CGThemeManager getInstance() {
    if (instance == null) {
      instance = new CGThemeManager();
    }
    return instance;
  }

  private Context context;
  /**
   * Wallpaper of the selected theme; its texture is unloaded before a replacement is loaded, so
   * only one wallpaper atlas stays live at a time.
   */
  private ITextureRegion themeSelectedRegion = null;

  public ITextureRegion getThemeSelectedRegion() {
    return this.themeSelectedRegion;
  }

  /**
   * Null until the selected theme's music loads; it stays null if loading throws.
   */
  private Music themeMusic = null;

  public CGThemeManager() {

  }

  /**
   * On first run it stores the two default themes and selects the first one. On every run it then
   * loads the selected wallpaper and music.
   */
  public void init(Context _context) {

    this.context = _context;

    SharedPreferences sharedPreferences = this.context.getSharedPreferences(CGThemeManager.sharedPreferencesKey, Context.MODE_PRIVATE);

    if (!sharedPreferences.contains(CGThemeManager.themeArrayKey)) {
      JSONArray themeArray = this.createDefaultTheme();
      JSONObject themeSelected = null;
      try {
        themeSelected = themeArray.getJSONObject(0);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(CGThemeManager.themeArrayKey, themeArray.toString());
      editor.putString(CGThemeManager.themeSelectedKey, themeSelected.toString());
      editor.commit();
    }

    this.loadThemeSelectedBackground();
    this.loadThemeSelectedMusic();

  }

  /**
   * Parses the stored array again on each call, so changes made by setThemeList show up at once.
   */
  public JSONArray getThemeList() {
    SharedPreferences sharedPreferences = this.context.getSharedPreferences(CGThemeManager.sharedPreferencesKey, Context.MODE_PRIVATE);
    JSONArray themeList = null;
    try {
      themeList = new JSONArray(sharedPreferences.getString(CGThemeManager.themeArrayKey, null));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return themeList;
  }

  // prepare the themelist array
  public void setThemeList(List<ParseObject> themeList) {
    // Starting from the defaults keeps the built-in themes at indexes 0 and 1, which
    // getThemeStatus relies on. The stored selection is left unchanged.
    JSONArray updateThemeArray = this.createDefaultTheme();
    for (ParseObject theme : themeList) {
      try {
        JSONObject newTheme = new JSONObject();
        newTheme.put(CGThemeManager.themeIDKey, theme.getString("themeID"));
        newTheme.put(CGThemeManager.themeNameITKey, theme.getString("nameIT"));
        newTheme.put(CGThemeManager.themeNameENKey, theme.getString("nameEN"));
        newTheme.put(CGThemeManager.themeCopyrightKey, theme.getString("copyright"));
        // Reached only after all four puts succeed, so a record whose fields throw is not added.
        updateThemeArray.put(newTheme);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    SharedPreferences sharedPreferences = this.context.getSharedPreferences(CGThemeManager.sharedPreferencesKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(CGThemeManager.themeArrayKey, updateThemeArray.toString());
    editor.commit();
  }

  /**
   * Returns "01" when the list is empty or the lookup at index throws. Otherwise it returns the ID
   * of the entry at index.
   */
  public String getThemeID(int index) {
    JSONArray themeArray = this.getThemeList();
    String themeID = "01";
    for (int i = 0; i < themeArray.length(); i++) {
      try {
        themeID = themeArray.getJSONObject(index).getString(CGThemeManager.themeIDKey);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return themeID;
  }

  public enum ThemeStatus {
    ACTIVE, SELECT, DOWNLOAD
  }

  /**
   * Indexes 0 and 1 are the built-in asset themes, which never need a download. A higher index is
   * DOWNLOAD unless its files are already in storage. For example, with theme "03" at index 2
   * unselected and not yet stored, the result is DOWNLOAD.
   */
  public ThemeStatus getThemeStatus(int index) {
    if (index < 2) {
      if (index == this.getThemeSelectedIndex()) {
        return ThemeStatus.ACTIVE;
      }
      else {
        return ThemeStatus.SELECT;
      }
    }
    else {
      if (index == this.getThemeSelectedIndex()) {
        return ThemeStatus.ACTIVE;
      }
      else {
        if (CGDownloadManager.isThemeInStorage(this.getThemeID(index))) {
          return ThemeStatus.SELECT;
        }
        else {
          return ThemeStatus.DOWNLOAD;
        }
      }
    }
  }

  /**
   * Uses the Italian name only when the device language is "it" and the English name for any other
   * language. It returns an empty string if the entry or its name cannot be read.
   */
  public String getThemeName(int index) {
    JSONArray themeArray = this.getThemeList();
    JSONObject theme = null;
    try {
      theme = themeArray.getJSONObject(index);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String language = Locale.getDefault().getLanguage();
    String themeName = "";
    try {
      if (language.equals("it")) {
        themeName = theme.getString(CGThemeManager.themeNameITKey);
      }
      else {
        themeName = theme.getString(CGThemeManager.themeNameENKey);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return themeName;
  }

  /**
   * Builds the image address from two string resources and the theme ID. For example, ID "05" ends
   * the address with "05.png".
   */
  public String getThemeURL(int index) {
    String path = CGMainActivity.getMainActivity().getString(R.string.parse_url);
    return path + CGMainActivity.getMainActivity().getString(R.string.parse_paththeme) + this.getThemeID(index) + ".png";
  }

  /**
   * Falls back to index 0 when the selected ID is not in the list.
   */
  public int getThemeSelectedIndex() {
    String themeID = this.getThemeSelectedID();
    JSONArray themeArray = this.getThemeList();
    int index = 0;
    for (int i = 0; i < themeArray.length(); i++) {
      try {
        if (themeID.equals(themeArray.getJSONObject(i).getString(CGThemeManager.themeIDKey))) {
          index = i;
          break;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return index;
  }

  public String getThemeSelectedID() {
    SharedPreferences sharedPreferences = this.context.getSharedPreferences(CGThemeManager.sharedPreferencesKey, Context.MODE_PRIVATE);
    String themeID = "01";
    try {
      // If nothing is stored, the default "01" is not a JSON object, so parsing throws and the
      // method returns "01".
      JSONObject themeSelected = new JSONObject(sharedPreferences.getString(CGThemeManager.themeSelectedKey, "01"));
      themeID = themeSelected.getString(CGThemeManager.themeIDKey);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return themeID;
  }

  /**
   * Stores a copy of the list entry at index as the selection. The old music is stopped and
   * released before the new music is loaded, so the two tracks never overlap.
   */
  public void setThemeSelectedID(int index) {
    JSONObject themeSelected = null;
    try {
      themeSelected = this.getThemeList().getJSONObject(index);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    SharedPreferences sharedPreferences = this.context.getSharedPreferences(CGThemeManager.sharedPreferencesKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(CGThemeManager.themeSelectedKey, themeSelected.toString());
    editor.commit();

    if (this.themeMusic != null) {
      this.themeMusic.stop();
      this.themeMusic.release();
      this.themeMusic = null;
    }
    this.loadThemeSelectedBackground();
    this.loadThemeSelectedMusic();
    this.fireOnThemeChange();
  }

  /**
   * Only the built-in themes have a preview bundled in assets. It returns null for any other ID.
   */
  public ITextureRegion getThemePreviewRegion(int index) {
    String themeID = this.getThemeID(index);
    ITextureRegion themePreviewRegion = null;
    if (themeID.equals("01") || themeID.equals("02")) {
      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("theme/" + themeID + "/");
      BitmapTextureAtlas themePreviewTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 250, 250, TextureOptions.BILINEAR);
      themePreviewTextureAtlas.load();
      themePreviewRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(themePreviewTextureAtlas, context, "theme_" + themeID + ".png", 0, 0);
    }
    return themePreviewRegion;
  }

  public void playThemeSelectedMusic() {

    // Plays only when music is enabled in CGSharedPreferences, a track is loaded and it is not
    // already playing, so repeated calls do not restart it.
    if (CGSharedPreferences.getInstance().getIsMusicEnabled() && this.themeMusic != null && !this.themeMusic.isPlaying()) {
      this.themeMusic.setLooping(true);
      this.themeMusic.play();
    }
  }

  public void pauseThemeSelectedMusic() {

    if (this.themeMusic != null && this.themeMusic.isPlaying()) {
      this.themeMusic.pause();
    }
  }

  /**
   * Order matters: the entry at index 0 becomes the first-run selection and the fallback in
   * loadThemeSelectedBackground.
   */
  private JSONArray createDefaultTheme() {
    JSONArray themeArray = new JSONArray();
    try {
      JSONObject theme01 = new JSONObject();
      theme01.put(CGThemeManager.themeIDKey, "01");
      theme01.put(CGThemeManager.themeNameITKey, "Rosso Casin\u00f2");
      theme01.put(CGThemeManager.themeNameENKey, "Red Casino");
      theme01.put(CGThemeManager.themeCopyrightKey, "\u00A9 Example Studio");
      themeArray.put(theme01);

      JSONObject theme02 = new JSONObject();
      theme02.put(CGThemeManager.themeIDKey, "02");
      theme02.put(CGThemeManager.themeNameITKey, "Verde Casin\u00f2");
      theme02.put(CGThemeManager.themeNameENKey, "Green Casino");
      theme02.put(CGThemeManager.themeCopyrightKey, "\u00A9 Example Studio");
      themeArray.put(theme02);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return themeArray;
  }

  private void loadThemeSelectedBackground() {
    String themeID = this.getThemeSelectedID();

    // The previous wallpaper's atlas is unloaded before the new one is loaded.
    if (this.themeSelectedRegion != null) {
      this.themeSelectedRegion.getTexture().unload();
    }

    // Built-in wallpapers load from assets into a 1020x700 atlas.
    if (themeID.equals("01") || themeID.equals("02")) {
      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("theme/" + themeID + "/");
      BitmapTextureAtlas themeSelectedTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 1020, 700, TextureOptions.BILINEAR);
      themeSelectedTextureAtlas.load();
      this.themeSelectedRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(themeSelectedTextureAtlas, context, "wallpaper_" + themeID + ".png", 0, 0);
    }
    else {
      // The selected downloaded theme is missing from storage, so the selection falls back to list
      // entry 0, is stored, and that theme's wallpaper is loaded from assets.
      if (!CGDownloadManager.isThemeInStorage(themeID)) {
        themeID = "01";
        JSONObject themeSelected = null;
        try {
          themeSelected = this.getThemeList().getJSONObject(0);
          themeID = themeSelected.getString(CGThemeManager.themeIDKey);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(CGThemeManager.sharedPreferencesKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CGThemeManager.themeSelectedKey, themeSelected.toString());
        editor.commit();

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("theme/" + themeID + "/");
        BitmapTextureAtlas themeSelectedTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 1020, 700, TextureOptions.BILINEAR);
        themeSelectedTextureAtlas.load();
        this.themeSelectedRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(themeSelectedTextureAtlas, context, "wallpaper_" + themeID + ".png", 0, 0);
      }
      else {
        // Downloaded wallpapers are stored as "wallpaper_" plus the ID, with no file extension,
        // inside the theme's folder.
        File imageFile = new File(CGDownloadManager.getThemePath(themeID) + "/wallpaper_" + themeID);
        BitmapTextureAtlas themeSelectedTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 1020, 700, TextureOptions.BILINEAR);
        themeSelectedTextureAtlas.load();
        FileBitmapTextureAtlasSource fileTextureSource = FileBitmapTextureAtlasSource.create(imageFile);
        this.themeSelectedRegion = TextureRegionFactory.createFromSource(themeSelectedTextureAtlas, fileTextureSource, 0, 0, false);
      }
    }
  }

  /**
   * Built-in themes use the asset "music_<id>.mp3". Downloaded themes use "music_<id>" in their
   * storage folder. It does not apply the storage fallback used for the wallpaper.
   */
  private void loadThemeSelectedMusic() {

    String themeID = this.getThemeSelectedID();

    try {
      if (themeID.equals("01") || themeID.equals("02")) {
        String musicPath = "theme/" + themeID + "/music_" + themeID + ".mp3";
        this.themeMusic = MusicFactory.createMusicFromAsset(CGMainActivity.getMainActivity().getEngine().getMusicManager(), context, musicPath);
      }
      else {
        String musicPath = "/music_" + themeID;
        this.themeMusic = MusicFactory.createMusicFromPath(CGMainActivity.getMainActivity().getEngine().getMusicManager(), CGDownloadManager.getThemePath(themeID) + musicPath);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
