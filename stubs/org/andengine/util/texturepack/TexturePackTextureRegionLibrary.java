// Stand-in for AndEngine's TexturePackTextureRegionLibrary: a texture pack's regions by id.
package org.andengine.util.texturepack;

import java.util.HashMap;
import java.util.Map;

public class TexturePackTextureRegionLibrary {
    private final Map<Integer, TexturePackTextureRegion> mRegions = new HashMap<>();

    void put(final TexturePackTextureRegion pRegion) {
        this.mRegions.put(pRegion.getID(), pRegion);
    }

    /** Returns null for an id the pack does not have. */
    public TexturePackTextureRegion get(final int pID) {
        return this.mRegions.get(pID);
    }
}
