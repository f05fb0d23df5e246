package com.garretia.scopapro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCardHolder;
import com.garretia.cardgames.game.network.CGNetworkPlayerImage;
import com.garretia.cardgames.helper.CGHelperBitmap;
import com.garretia.cardgames.manager.CGDownloadManager;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.scene.SPGameScene;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;

import org.andengine.entity.Entity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does, under Robolectric: the application, then SPMainActivity created,
 * started and resumed, with the file host behind parse_url running. The main looper's clock drives
 * the engine. Taps go to the render surface in camera coordinates (y up, as the engine's).
 */
final class App {
    final ActivityController<SPMainActivity> controller;
    final SPMainActivity activity;

    private App() {
        ExitTrap.install();
        try {
            server.FileHost.start();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // The installer grants the normal permissions that the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // As on a device, a missing file or data that is not an image decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // One request at a time: the library runs all of a client's requests in one shared HttpContext.
        for (Class<?> c : Arrays.asList(CGHelperBitmap.class, CGNetworkPlayerImage.class, CGDownloadManager.class)) {
            MenusTest.<AsyncHttpClient>get(c, "client").setThreadPool(new OneRequestAtATime());
        }
        controller = Robolectric.buildActivity(SPMainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the library's HTTP requests one at a time, in order, and any other task that it submits (a cancel) at once. */
    private static final class OneRequestAtATime extends ThreadPoolExecutor {
        OneRequestAtATime() {
            super(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            allowCoreThreadTimeOut(true);
        }

        @Override
        public Future<?> submit(Runnable task) {
            if (task instanceof AsyncHttpRequest) {
                return super.submit(task);
            }
            FutureTask<?> now = new FutureTask<>(task, null);
            now.run();
            return now;
        }
    }

    /** A first launch: the application Robolectric made is this process's. */
    static App launch() {
        return new App();
    }

    /** A later launch: the last process ends, and a new one creates the application again. */
    static App relaunch() throws Exception {
        AppProcess.end();
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        return new App();
    }

    /** Launches and runs the clock until the game scene shows the first hand dealt. */
    static App started() {
        App app = launch();
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene
                && SPGameManager.getInstance().getGame() != null
                && SPGameManager.getInstance().getGame().getPlayer().getCards().size() == 3, 20);
        return app;
    }

    /** Moves the main looper's clock on by the given seconds, frame by frame. */
    App run(double seconds) {
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return this;
    }

    /** Runs the clock until the condition holds, letting background threads (HTTP, hub) work too. */
    App until(BooleanSupplier condition, double seconds) {
        long deadline = System.currentTimeMillis() + (long) (seconds * 1000) + 20000;
        double clock = 0;
        while (!condition.getAsBoolean()) {
            if (clock > seconds && System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met after " + seconds + " s");
            }
            run(0.05);
            clock += 0.05;
            if (clock > seconds) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return this;
    }

    View surface() {
        return activity.findViewById(R.id.surface_layout) == null ? null
                : ((android.view.ViewGroup) activity.findViewById(R.id.surface_layout)).getChildAt(0);
    }

    /** A tap (down, then up) at camera coordinates. */
    App tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return run(0.05);
    }

    /** A tap on the centre of an entity, wherever it is in the scene. */
    App tap(Entity entity) {
        float[] c = entity.convertLocalToSceneCoordinates(entity.getWidth() * 0.5f, entity.getHeight() * 0.5f);
        return tap(c[0], c[1]);
    }

    private void touch(int action, float x, float y) {
        View view = surface();
        float cameraWidth = activity.getConstant().getCameraWidth();
        float cameraHeight = activity.getConstant().getCameraHeight();
        float vx = x * view.getWidth() / cameraWidth;
        float vy = (cameraHeight - y) * view.getHeight() / cameraHeight;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Plays the player's turns with the first card that hints show, until the condition holds. */
    App play(BooleanSupplier until) {
        for (double clock = 0; !until.getAsBoolean(); clock += 0.25) {
            if (clock >= 120) {
                throw new AssertionError("still playing");
            }
            List<CGCard> hand = SPGameManager.getInstance().getGame().getPlayer().getCards();
            List<CGCard> table = MenusTest.<CGCardHolder>get(SPGameManager.getInstance().getGame(), "table").getCards();
            CGCard card = first(hand, CGCard.CardStatus.SELECTED) != null ? first(table, CGCard.CardStatus.HIGHLIGHTED)
                    : first(hand, CGCard.CardStatus.HIGHLIGHTED);
            if (card != null) {
                tap(card);
            }
            run(0.25);
        }
        return this;
    }

    /** Plays the current game's matches, continuing after each, until its end view shows; returns that view. */
    Object playToTheEnd() {
        SPGame game = SPGameManager.getInstance().getGame();
        while (MenusTest.get(game, "endGameView") == null) {
            play(() -> MenusTest.endMatchView() != null);
            run(0.5);
            tap(MenusTest.<Entity>get(MenusTest.endMatchView(), "continueButton")).run(0.5);
        }
        run(0.5);
        return MenusTest.get(game, "endGameView");
    }

    static CGCard first(List<CGCard> cards, CGCard.CardStatus status) {
        for (CGCard card : new ArrayList<>(cards)) {
            if (card.getStatus() == status) {
                return card;
            }
        }
        return null;
    }

    /** A key press, as the activity gets it. */
    App key(int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return run(0.05);
    }
}
