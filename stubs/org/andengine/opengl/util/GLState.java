// Stand-in for AndEngine's GLState: the GL matrix calls a draw hook makes; nothing is drawn, so they do nothing.
package org.andengine.opengl.util;

public class GLState {
    public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
    }

    public void rotateModelViewGLMatrixf(final float pAngle, final float pX, final float pY, final float pZ) {
    }
}
