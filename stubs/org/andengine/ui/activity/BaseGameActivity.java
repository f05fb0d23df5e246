// Stand-in for AndEngine's BaseGameActivity: makes the engine in onCreate, creates the game when first resumed, and runs updates while resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Unlike AndEngine, which creates the game on the GL thread once the surface exists, this stub
 * creates it on the main looper after the first onResume, and never calls onPauseGame,
 * onResumeGame or onGameDestroyed.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface, IRendererListener {
    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameCreationPosted;
    private boolean mGameCreated;
    private boolean mResumed;

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
        this.onSetContentView();
    }

    @Override
    public Engine onCreateEngine(final EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    protected void onSetContentView() {
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);
        this.setContentView(this.mRenderSurfaceView);
    }

    /**
     * The first resume posts the game's creation to the main looper, where a GL surface would
     * have come up: resources, scene, then population. Later resumes restart the updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mResumed = true;
        if (this.mGameCreated) {
            this.mEngine.start();
        } else if (!this.mGameCreationPosted) {
            this.mGameCreationPosted = true;
            new Handler(Looper.getMainLooper()).post(this::onCreateGame);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mResumed = false;
        this.mEngine.stop();
    }

    /** The game goes with the activity: updates stop and isGameLoaded() is false from here on. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mEngine.stop();
        this.mGameCreated = false;
    }

    private interface Step {
        void run() throws IOException;
    }

    private static void run(final Step pStep) {
        try {
            pStep.run();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A step's IOException escapes here as UncheckedIOException, whereas AndEngine's activity
     * catches and logs errors thrown during game creation.
     */
    private void onCreateGame() {
        run(() -> this.onCreateResources(() -> run(() -> this.onCreateScene(pScene -> {
            this.mEngine.setScene(pScene);
            run(() -> this.onPopulateScene(pScene, this::onGameCreated));
        }))));
    }

    private void onGameCreated() {
        this.mGameCreated = true;
        if (this.mResumed) {
            this.mEngine.start();
        }
    }

    public boolean isGameLoaded() {
        return this.mGameCreated;
    }

    public Engine getEngine() {
        return this.mEngine;
    }

    public TextureManager getTextureManager() {
        return this.mEngine.getTextureManager();
    }

    public FontManager getFontManager() {
        return this.mEngine.getFontManager();
    }

    public SoundManager getSoundManager() {
        return this.mEngine.getSoundManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mEngine.getVertexBufferObjectManager();
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mEngine.runOnUpdateThread(pRunnable);
    }
}
