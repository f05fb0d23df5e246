// Stand-in for AndEngine's RenderOptions (no effect, as nothing is drawn).
package org.andengine.engine.options;

public class RenderOptions {
    public void setDithering(final boolean pDithering) {
    }
}
