// Stand-in for AndEngine's IRendererListener: told of GL surface events (there is no GL surface here).
package org.andengine.opengl.view;

public interface IRendererListener {
}
