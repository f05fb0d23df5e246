// Stand-in for AndEngine's TextureManager: the engine's texture registry (nothing to keep, as no textures are uploaded).
package org.andengine.opengl.texture;

public class TextureManager {
}
