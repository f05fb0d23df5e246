// Stand-in for AndEngine's Engine: ticks on the main looper while started (runnables, update handlers, then the scene) and turns surface touches into scene touches.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

public class Engine implements View.OnTouchListener {
    private final EngineOptions mEngineOptions;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::onTick;
    /**
     * A plain Engine ticks every 16 ms here, since 1000 / 60 is 16 in integer division, unlike
     * AndEngine's plain Engine, which has no fixed tick rate.
     */
    long mTickMillis = 1000 / 60;
    private boolean mRunning;
    private long mLastTickMillis;

    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private Scene mScene;

    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final MusicManager mMusicManager;
    private final SoundManager mSoundManager;

    public Engine(final EngineOptions pEngineOptions) {
        this.mEngineOptions = pEngineOptions;
        this.mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
        this.mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
    }

    // Running

    public void start() {
        if (!this.mRunning) {
            this.mRunning = true;
            this.mLastTickMillis = SystemClock.uptimeMillis();
            this.mHandler.postDelayed(this.mTick, this.mTickMillis);
        }
    }

    public void stop() {
        this.mRunning = false;
        this.mHandler.removeCallbacks(this.mTick);
    }

    private void onTick() {
        final long now = SystemClock.uptimeMillis();
        final float secondsElapsed = (now - this.mLastTickMillis) / 1000f;
        this.mLastTickMillis = now;
        this.onUpdate(secondsElapsed);
        this.mHandler.removeCallbacks(this.mTick);
        if (this.mRunning) {
            this.mHandler.postDelayed(this.mTick, this.mTickMillis);
        }
    }

    /** One tick: the queued runnables, then the update handlers, then the current scene. */
    private void onUpdate(final float pSecondsElapsed) {
        final List<Runnable> runnables;
        synchronized (this.mUpdateThreadRunnables) {
            runnables = new ArrayList<>(this.mUpdateThreadRunnables);
            this.mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }
        for (final IUpdateHandler updateHandler : new ArrayList<>(this.mUpdateHandlers)) {
            if (this.mUpdateHandlers.contains(updateHandler)) {
                updateHandler.onUpdate(pSecondsElapsed);
            }
        }
        if (this.mScene != null) {
            this.mScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Runs pRunnable at the start of the next tick. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (this.mUpdateThreadRunnables) {
            this.mUpdateThreadRunnables.add(pRunnable);
        }
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.remove(pUpdateHandler);
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    // Touch: the surface (view y down) is stretched over the whole camera (scene y up).

    @Override
    public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
        // Unlike AndEngine, which hands the event to its touch controller and returns true
        // whenever the engine is running, this sends the event to the scene at once and returns
        // the scene's answer.
        if (!this.mRunning || this.mScene == null || pView.getWidth() == 0 || pView.getHeight() == 0) {
            return false;
        }
        final Camera camera = this.mEngineOptions.getCamera();
        final float x = camera.getXMin() + pMotionEvent.getX() / pView.getWidth() * camera.getWidth();
        final float y = camera.getYMin() + (1 - pMotionEvent.getY() / pView.getHeight()) * camera.getHeight();
        return this.mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), x, y));
    }

    // Managers

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public FontManager getFontManager() {
        return this.mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mVertexBufferObjectManager;
    }

    public MusicManager getMusicManager() throws IllegalStateException {
        if (this.mMusicManager == null) {
            throw new IllegalStateException("Music not enabled in the AudioOptions");
        }
        return this.mMusicManager;
    }

    public SoundManager getSoundManager() throws IllegalStateException {
        if (this.mSoundManager == null) {
            throw new IllegalStateException("Sound not enabled in the AudioOptions");
        }
        return this.mSoundManager;
    }
}
