package com.garretia.scopapro;

import android.util.Log;

import com.garretia.cardgames.CGConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start: launches the app in Robolectric, its host, as Android would (SPApplication, then
 * SPMainActivity created and resumed), with the file host behind parse_url running, and moves the
 * main looper's clock on so that the engine runs: splash, loading, then the game. It prints the app's
 * log lines (tag "Card Games") as they come. Run it with README's start command; -Dstart.seconds
 * sets how long the clock runs (20 s by default).
 */
public class Launch extends AppTest {
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};

    @Test
    public void start() {
        double seconds = Double.parseDouble(System.getProperty("start.seconds", "20"));
        int printed = print(0);
        App app = App.launch();
        for (double t = 0; t < seconds; t += 0.1) {
            app.run(0.1);
            printed = print(printed);
        }
    }

    private static int print(int from) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(CGConstant.DEBUG_TAG);
        for (int i = from; i < items.size(); i++) {
            ShadowLog.LogItem item = items.get(i);
            System.out.println(LEVELS[item.type] + "/" + item.tag + ": " + item.msg);
        }
        return items.size();
    }
}
