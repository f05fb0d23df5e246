package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.cardgames.scene.CGSplashScene;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.scene.SPGameScene;

import org.junit.Test;

import java.util.Map;

public class StartTest extends AppTest {
    @Test
    public void splashThenLoadingThenGameWithAHandDealt() {
        App app = App.launch();
        app.run(0.1);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGSplashScene);
        app.run(2.0);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGLoadingScene);
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene, 6);
        app.run(5);
        assertEquals(3, SPGameManager.getInstance().getGame().getPlayer().getCards().size());
        boolean sent = false;
        for (Map<String, String> hit : CGMainActivity.getMainActivity()
                .getTracker(CGMainActivity.TrackerName.APP_TRACKER).getHits()) {
            sent |= "game/start".equals(hit.get("&cd"));
        }
        assertTrue(sent);
    }
}
