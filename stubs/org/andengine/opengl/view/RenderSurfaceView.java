// Stand-in for AndEngine's RenderSurfaceView: a plain View with no GL surface that hands its touches to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        this.setOnTouchListener(pEngine);
    }

    /** GLSurfaceView's setting; there is no GL context to keep. */
    public void setPreserveEGLContextOnPause(final boolean pPreserveOnPause) {
    }
}
