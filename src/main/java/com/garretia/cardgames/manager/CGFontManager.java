/*
 * Creates and caches Signika Negative fonts from the app's assets as AndEngine Font objects, each
 * on its own bitmap texture atlas, and returns them by weight and size. The single instance comes
 * from getInstance. init stores the context and loads the two fonts needed first, and
 * prepareMenuFont loads the remaining six. init must run before prepareMenuFont, because every
 * loader reads assets through the stored context. Each font is loaded once, since repeated calls
 * skip fields that are already set.
 */
package com.garretia.cardgames.manager;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.garretia.cardgames.CGMainActivity;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class CGFontManager {

    /**
     * Each field stays null until its loader runs, so getFont returns null for a valid size whose
     * group has not been loaded yet.
     */
    private Font fontLight12;
    private Font fontLight16;

    private Font fontRegular10;
    private Font fontRegular11;
    private Font fontRegular14;
    private Font fontRegular25;
    private Font fontRegular32;
    private Font fontRegular40;

    /**
     * Set by init and used by every loader to reach the asset manager.
     */
    private Context context;

    /**
     * Created on the first getInstance call, with every font field null.
     */
    private static CGFontManager instance = null;

    public static CGFontManager getInstance() {

        if (instance == null)
            instance = new CGFontManager();

        return instance;
    }

    /**
     * Only eight combinations exist: LIGHT with 12 or 16, and REGULAR with 10, 11, 14, 25, 32 or
     * 40. Any other pair, such as LIGHT with SIZE_10, falls out of the inner switch, is logged and
     * throws AssertionError.
     */
    public Font getFont(FontWeight fontWeight, FontSize fontSize) {

        switch (fontWeight) {

            case LIGHT:

                switch (fontSize) {

                    case SIZE_12:
                        return fontLight12;

                    case SIZE_16:
                        return fontLight16;

                }

                break;

            case REGULAR:

                switch (fontSize) {

                    case SIZE_10:
                        return fontRegular10;

                    case SIZE_11:
                        return fontRegular11;

                    case SIZE_14:
                        return fontRegular14;

                    case SIZE_25:
                        return fontRegular25;

                    case SIZE_32:
                        return fontRegular32;

                    case SIZE_40:
                        return fontRegular40;

                }

                break;

        }

        Log.d("Card Games", "CGFontManager ERROR font does not exists");
        throw new AssertionError();
    }

    /**
     * Loads Regular 11 and Light 16. The null checks let it run again, with a new context, without
     * reloading them.
     */
    public void init(Context context) {

        this.context = context;

        if (fontRegular11 == null)
            loadFontRegular11();

        if (fontLight16 == null)
            loadFontLight16();
    }

    /**
     * Loads the other six fonts and skips any that are already loaded. It needs the context from
     * init first.
     */
    public void prepareMenuFont() {

        if (fontRegular10 == null)
            loadFontRegular10();

        if (fontLight12 == null)
            loadFontLight12();

        if (fontRegular14 == null)
            loadFontRegular14();

        if (fontRegular25 == null)
            loadFontRegular25();

        if (fontRegular32 == null)
            loadFontRegular32();

        if (fontRegular40 == null)
            loadFontRegular40();

    }

    private void loadFontRegular10() {

        // Each font gets its own 256x256 atlas, created with the main activity's texture manager.
        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // The loaded pixel size is twice the enum size: SIZE_10 loads at 20 and SIZE_40 at 80.
        fontRegular10 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Regular.ttf", 20.0f, true, Color.WHITE);

        // load is called at once, so the font is ready when getFont returns it.
        fontRegular10.load();
    }

    private void loadFontRegular11() {

        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fontRegular11 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Regular.ttf", 22.0f, true, Color.WHITE);

        fontRegular11.load();
    }

    private void loadFontLight12() {

        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // Light fonts use the Light face file and double in size the same way, so SIZE_12 loads at
        // 24.
        fontLight12 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Light.ttf", 24.0f, true, Color.WHITE);

        fontLight12.load();
    }

    private void loadFontRegular14() {

        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fontRegular14 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Regular.ttf", 28.0f, true, Color.WHITE);

        fontRegular14.load();
    }

    private void loadFontLight16() {

        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fontLight16 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Light.ttf", 32.0f, true, Color.WHITE);

        fontLight16.load();
    }

    private void loadFontRegular25() {

        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fontRegular25 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Regular.ttf", 50.0f, true, Color.WHITE);

        fontRegular25.load();
    }

    private void loadFontRegular32() {

        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fontRegular32 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Regular.ttf", 64.0f, true, Color.WHITE);

        fontRegular32.load();
    }

    private void loadFontRegular40() {

        // The largest font, at 80 pixels, gets a 256x512 atlas instead of the 256x256 the others
        // use.
        BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
                CGMainActivity.getMainActivity().getTextureManager(),
                256,
                512,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fontRegular40 = FontFactory.createFromAsset(
                CGMainActivity.getMainActivity().getFontManager(),
                fontTextureAtlas,
                context.getAssets(),
                "font/SignikaNegative-Regular.ttf", 80.0f, true, Color.WHITE);

        fontRegular40.load();
    }

    /**
     * The weight selects the face file: Regular or Light.
     */
    public enum FontWeight {
        REGULAR,
        LIGHT
    }

    /**
     * Logical sizes, each loaded at twice its number in pixels. Not every size exists for both
     * weights.
     */
    public enum FontSize {
        SIZE_10,
        SIZE_11,
        SIZE_12,
        SIZE_14,
        SIZE_16,
        SIZE_25,
        SIZE_32,
        SIZE_40
    }

}
