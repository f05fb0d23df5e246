// Stand-in for smartclip's linear image timer (OIS instream video SDK): a countdown that can pause and go on.
package com.peltevel.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class OIStimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long duration;
    private final Runnable finish;
    private long remaining;
    private long startedAt = -1;

    public OIStimer(long millis, final Runnable onFinish) {
        duration = millis;
        remaining = millis;
        finish = () -> {
            startedAt = -1;
            remaining = 0;
            onFinish.run();
        };
    }

    public void start() {
        if (startedAt < 0 && remaining > 0) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(finish, remaining);
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            remaining -= SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
            handler.removeCallbacks(finish);
        }
    }

    public void cancel() {
        startedAt = -1;
        handler.removeCallbacks(finish);
    }

    public long getDuration() {
        return duration;
    }

    public long getRemaining() {
        return startedAt < 0 ? remaining : remaining - (SystemClock.uptimeMillis() - startedAt);
    }
}
