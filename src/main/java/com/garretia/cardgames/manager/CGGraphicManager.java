/*
 * Lazily loads and caches the texture regions for the splash, loading, game and menu screens,
 * using AndEngine bitmap atlases for single images and texture packs for the game and menu sheets.
 * init must receive a Context before any prepare call, because every loader reads assets through
 * it and also uses the main activity's texture manager. Each prepare method loads only the regions
 * whose fields are still null, so repeated calls reuse what is cached. Only the splash and loading
 * logos can be disposed, which unloads their texture and nulls the field so the next prepare loads
 * them again. Getters return the cached value, which is null until the matching prepare has run.
 */
package com.garretia.cardgames.manager;

import android.content.Context;
import android.util.Log;

import com.garretia.cardgames.CGMainActivity;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;
import org.andengine.util.texturepack.exception.TexturePackParseException;

public class CGGraphicManager
{
	/* SINGLETON */
	private static CGGraphicManager instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * every screen sees one set of cached regions.
	 */
	public static CGGraphicManager getInstance()
	{
		if (instance == null)
		{
			instance = new CGGraphicManager();
		}
		return instance;
	}
	
	/* CLASS VARIABLES */
	private Context context;
	
	/**
	 * Selects which texture pack library getTextureRegion reads from.
	 */
	public static enum TextureType
	{
		GAME,
		MENU_LEFT,
		MENU_RIGHT
	};
	
	/**
	 * Null means not loaded: the prepare methods test these fields to decide what to load, and the
	 * dispose methods reset them to null.
	 */
	private ITextureRegion splashLogoRegion;
	private ITextureRegion loadingLogoRegion;
	private TexturePackTextureRegionLibrary gameRegionLibrary;
	private ITextureRegion gameLogoRegion;
	private TexturePackTextureRegionLibrary menuLeftRegionLibrary;
	private TexturePackTextureRegionLibrary menuRightRegionLibrary;
	private ITextureRegion menuLogoRegion, menuLogoDisabledRegion;
	private ITextureRegion menuPlaceholderRegion;
	private ITextureRegion playerPlaceholderRegion;
	
	/* GETTERS / SETTERS */
	public ITextureRegion getSplashLogoTextureRegion()
	{
		return splashLogoRegion;
	}
	public ITextureRegion getLoadingLogoTextureRegion()
	{
		return loadingLogoRegion;
	}
	public ITextureRegion getGameLogoTextureRegion()
	{
		return gameLogoRegion;
	}
	public ITextureRegion getMenuLogoTextureRegion()
	{
		return menuLogoRegion;
	}
	public ITextureRegion getMenuLogoDisabledTextureRegion()
	{
		return menuLogoDisabledRegion;
	}
	public ITextureRegion getMenuPlaceholderTextureRegion()
	{
		return menuPlaceholderRegion;
	}
	public ITextureRegion getPlayerPlaceholderTextureRegion()
	{
		return playerPlaceholderRegion;
	}
	/**
	 * Looks the id up in the chosen pack's library. The GAME library stays null until
	 * prepareGameGraphics runs, and the MENU_LEFT and MENU_RIGHT libraries stay null until
	 * prepareMenuGraphics runs, so calling this earlier dereferences null. Any value outside the
	 * three cases is logged and ends in an AssertionError.
	 */
	public ITextureRegion getTextureRegion(TextureType textureType, int rowID)
	{
		TexturePackTextureRegion textureRegion;
		switch (textureType)
		{
			case GAME:
				textureRegion = gameRegionLibrary.get(rowID);
				break;
			case MENU_LEFT:
				textureRegion = menuLeftRegionLibrary.get(rowID);
				break;
			case MENU_RIGHT:
				textureRegion = menuRightRegionLibrary.get(rowID);
				break;
			default:
				Log.d("Card Games", "CGGraphicManager:getTextureRegion ERROR textureType does not exist!");
				throw new AssertionError();
		}
		return textureRegion;
	}

	/* PUBLIC FUNCTIONS */	
	public void init(Context context)
	{
		// Every asset load below reads through this context, so this call must come before any
		// prepare method.
		this.context = context;
	}
	
	public void prepareSplashGraphics()
	{
		// The null check means a second prepare without a dispose in between keeps the existing
		// region and allocates no new atlas.
		if (splashLogoRegion == null)
		{
			loadSplashLogo();
		}
	}
	/**
	 * Unloads the logo's atlas and drops the reference, so the next prepareSplashGraphics loads the
	 * logo again into a new atlas.
	 */
	public void disposeSplashGraphics()
	{
		if (splashLogoRegion != null)
		{
			disposeSplashLogo();
		}
	}
	public void prepareLoadingGraphics()
	{
		if (loadingLogoRegion == null)
		{
			loadLoadingLogo();
		}
	}
	public void disposeLoadingGraphics()
	{
		if (loadingLogoRegion != null)
		{
			disposeLoadingLogo();
		}
	}
	public void prepareGameGraphics()
	{
		if (gameLogoRegion == null)
		{
			loadGameLogo();
		}
		// The XML descriptor is read from the assets, and its images are resolved under
		// "graphic/". loadTexture makes the pack's texture available before its region library is
		// stored. A parse failure is logged and then raised as an AssertionError, so the library
		// is never left half set.
		if (gameRegionLibrary == null)
		{
			try
			{
				TexturePackLoader gameTexturePackLoader = new TexturePackLoader(context.getAssets(), CGMainActivity.getMainActivity().getTextureManager());
				TexturePack gameTexturePack = gameTexturePackLoader.loadFromAsset("graphic/GameTexture.xml", "graphic/");
				gameTexturePack.loadTexture();
				gameRegionLibrary = gameTexturePack.getTexturePackTextureRegionLibrary();
			} catch (TexturePackParseException e)
			{
				Log.d("Card Games", "CGGraphicManager:prepareGameGraphics ERROR " + e);
				throw new AssertionError();
			}
		}
	}
	public void prepareMenuGraphics()
	{
		if (menuLogoRegion == null)
		{
			loadMenuLogo();
		}
		if (menuLogoDisabledRegion == null)
		{
			loadMenuLogoDisabled();
		}
		if (menuPlaceholderRegion == null)
		{
			loadMenuPlaceholder();
		}
		if (playerPlaceholderRegion == null)
		{
			loadPlayerPlaceholder();
		}
		// The left and right packs are loaded on their own, each only while its library is null,
		// so a failure in the right pack leaves an already loaded left pack in place.
		if (menuLeftRegionLibrary == null)
		{
			try
			{
				TexturePackLoader menuLeftTexturePackLoader = new TexturePackLoader(context.getAssets(), CGMainActivity.getMainActivity().getTextureManager());
				TexturePack menuLeftTexturePack = menuLeftTexturePackLoader.loadFromAsset("graphic/MenuLeftTexture.xml", "graphic/");
				menuLeftTexturePack.loadTexture();
				menuLeftRegionLibrary = menuLeftTexturePack.getTexturePackTextureRegionLibrary();
			} catch (TexturePackParseException e)
			{
				Log.d("Card Games", "CGGraphicManager:prepareMenuGraphics ERROR " + e);
				throw new AssertionError();
			}
		}
		if (menuRightRegionLibrary == null)
		{
			try
			{
				TexturePackLoader menuRightTexturePackLoader = new TexturePackLoader(context.getAssets(), CGMainActivity.getMainActivity().getTextureManager());
				TexturePack menuRightTexturePack = menuRightTexturePackLoader.loadFromAsset("graphic/MenuRightTexture.xml", "graphic/");
				menuRightTexturePack.loadTexture();
				menuRightRegionLibrary = menuRightTexturePack.getTexturePackTextureRegionLibrary();
			} catch (TexturePackParseException e)
			{
				Log.d("Card Games", "CGGraphicManager:prepareMenuGraphics ERROR " + e);
				throw new AssertionError();
			}
		}
	}

	/* PRIVATE FUNCTIONS */
	private void loadSplashLogo()
	{
		// The factory's asset base path is static, shared state, so each loader sets it again
		// right before createFromAsset resolves the file name under "graphic/".
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		// Each atlas holds one image placed at (0,0) and is sized to that image: here 750 by 104.
		// A larger replacement image needs larger atlas dimensions here.
		BitmapTextureAtlas splashLogoTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 750, 104, TextureOptions.BILINEAR);
		splashLogoTextureAtlas.load();
		splashLogoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashLogoTextureAtlas, context, "SplashLogo.png",  0, 0);
	}
	private void disposeSplashLogo()
	{
		// getTexture returns the atlas built in loadSplashLogo, so unloading it frees that whole
		// atlas. This method is only reached through the non-null guard in disposeSplashGraphics.
		splashLogoRegion.getTexture().unload();
		splashLogoRegion = null;
	}
	private void loadLoadingLogo()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		BitmapTextureAtlas loadingLogoTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 240, 240, TextureOptions.BILINEAR);
		loadingLogoTextureAtlas.load();
		loadingLogoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingLogoTextureAtlas, context, "LoadingLogo.png",  0, 0);
	}
	private void disposeLoadingLogo()
	{
		loadingLogoRegion.getTexture().unload();
		loadingLogoRegion = null;
	}
	/**
	 * The game logo and every menu region have no dispose path, so once loaded they stay cached
	 * for the life of the singleton.
	 */
	private void loadGameLogo()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		BitmapTextureAtlas gameLogoTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 640, 100, TextureOptions.BILINEAR);
		gameLogoTextureAtlas.load();
		gameLogoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameLogoTextureAtlas, context, "GameLogo.png",  0, 0);
	}
	/**
	 * The normal and disabled menu logos use the same 220 by 130 size, but each gets its own
	 * atlas.
	 */
	private void loadMenuLogo()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		BitmapTextureAtlas menuLogoTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 220, 130, TextureOptions.BILINEAR);
		menuLogoTextureAtlas.load();
		menuLogoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuLogoTextureAtlas, context, "GameButtonNormal.png",  0, 0);
	}
	private void loadMenuLogoDisabled()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		BitmapTextureAtlas menuLogoDisabledTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 220, 130, TextureOptions.BILINEAR);
		menuLogoDisabledTextureAtlas.load();
		menuLogoDisabledRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuLogoDisabledTextureAtlas, context, "GameButtonDisabled.png",  0, 0);
	}
	private void loadMenuPlaceholder()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		BitmapTextureAtlas menuPlaceholderTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 250, 250, TextureOptions.BILINEAR);
		menuPlaceholderTextureAtlas.load();
		menuPlaceholderRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuPlaceholderTextureAtlas, context, "AppImagePlaceholder.png",  0, 0);
	}
	private void loadPlayerPlaceholder()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("graphic/");
		BitmapTextureAtlas playerPlaceholderTextureAtlas = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 80, 80, TextureOptions.BILINEAR);
		playerPlaceholderTextureAtlas.load();
		playerPlaceholderRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(playerPlaceholderTextureAtlas, context, "PlayerPlaceholder.png",  0, 0);
	}
}
