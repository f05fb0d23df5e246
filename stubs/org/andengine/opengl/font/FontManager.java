// Stand-in for AndEngine's FontManager: the engine's font registry (nothing to keep, as no glyphs are uploaded).
package org.andengine.opengl.font;

public class FontManager {
}
