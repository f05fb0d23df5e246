// Stand-in for AndEngine's TexturePackLoader: reads a texture pack XML asset (<texture file=...> with <textureregion id x y width height>) and its sheet image.
package org.andengine.util.texturepack;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.texturepack.exception.TexturePackParseException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Unlike AndEngine's parser, this stub always gives the texture TextureOptions.BILINEAR and never
 * reads the minfilter, magfilter, wrap, pixelformat or premultiplyalpha attributes; it also
 * ignores each textureregion's rotated, trimmed and src attributes.
 */
public class TexturePackLoader {
    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;

    public TexturePackLoader(final AssetManager pAssetManager, final TextureManager pTextureManager) {
        this.mAssetManager = pAssetManager;
        this.mTextureManager = pTextureManager;
    }

    /** pAssetBasePath is the folder of the sheet image that the XML's file attribute names. */
    public TexturePack loadFromAsset(final String pAssetPath, final String pAssetBasePath) throws TexturePackParseException {
        final TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
        final BitmapTextureAtlas[] texture = new BitmapTextureAtlas[1];
        try (InputStream in = this.mAssetManager.open(pAssetPath)) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) throws SAXException {
                    if (pQualifiedName.equals("texture")) {
                        texture[0] = TexturePackLoader.this.loadTexture(pAssetBasePath + attribute(pAttributes, "file"));
                    } else if (pQualifiedName.equals("textureregion")) {
                        library.put(new TexturePackTextureRegion(texture[0], Integer.parseInt(attribute(pAttributes, "x")), Integer.parseInt(attribute(pAttributes, "y")),
                                Integer.parseInt(attribute(pAttributes, "width")), Integer.parseInt(attribute(pAttributes, "height")), Integer.parseInt(attribute(pAttributes, "id"))));
                    }
                }
            });
        } catch (final IOException | ParserConfigurationException | SAXException | RuntimeException e) {
            throw new TexturePackParseException(e);
        }
        return new TexturePack(texture[0], library);
    }

    private static String attribute(final Attributes pAttributes, final String pName) throws TexturePackParseException {
        final String value = pAttributes.getValue(pName);
        if (value == null) {
            throw new TexturePackParseException("Missing attribute: " + pName);
        }
        return value;
    }

    private BitmapTextureAtlas loadTexture(final String pAssetPath) throws TexturePackParseException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = this.mAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            throw new TexturePackParseException(e);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new TexturePackParseException("Not an image: " + pAssetPath);
        }
        return new BitmapTextureAtlas(this.mTextureManager, options.outWidth, options.outHeight, TextureOptions.BILINEAR);
    }
}
