// Stand-in for AndEngine's LimitedFPSEngine: an Engine that ticks the given number of times per second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
    public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
        super(pEngineOptions);
        this.mTickMillis = Math.max(1, 1000 / pFramesPerSecond);
    }
}
