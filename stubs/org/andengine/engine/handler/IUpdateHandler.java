// Stand-in for AndEngine's IUpdateHandler: something the engine updates every tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
