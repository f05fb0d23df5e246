// Stand-in for AndEngine's FillResolutionPolicy: the surface fills its parent and the whole camera is stretched onto it (see Engine.onTouch).
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
