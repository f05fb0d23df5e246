// Stand-in for AndEngine's TextureOptions: texture filtering presets (no effect, as nothing is drawn).
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions();
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
