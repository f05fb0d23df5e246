/*
 * Builds the end-of-game panel. It shows whether the player won, a score line of game points plus
 * bonus points equals total, a continue button and, in single-player games, one tappable share
 * tip. The continue button is added by populateView, and the rest is added by updateView using the
 * inherited view's size. Tapping the tip opens an external URL through an ACTION_VIEW intent and
 * persists a flag so that action is not offered again. The inherited show and hide modifiers drive
 * the rest: the win or lost sound plays when showing starts, and the tip appears (or, in
 * multiplayer, a 30-second auto-hide countdown starts) when showing finishes. The countdown stops
 * when hiding starts.
 */
package com.garretia.scopapro.view;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperMenu.IHelperMenuViewListener;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSharedPreferences;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGSoundManager.SoundType;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPStatsManager;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Passes itself as the continue button's listener in createContinueButton, so button touches
 * arrive in onHelperButtonTouch below.
 */
public class SPEndGameView extends CGHelperMenu implements IHelperButtonListener {

    /**
     * Texture for the game-points and bonus-points circles. It is set in updateView before the
     * labels are built and cleared in destroy.
     */
    private ITextureRegion pointGrayTextureRegion; // (25)
    /**
     * Texture for the third circle, which holds the summed total.
     */
    private ITextureRegion pointYellowTextureRegion; // (28)

    /**
     * Created in populateView and matched by identity in onHelperButtonTouch to tell this button's
     * touches from any others.
     */
    private CGHelperButton continueButton;

    /**
     * Stays null when the game is multiplayer or when all three share flags are already set.
     * destroy and onModifierFinished both check for null before using it.
     */
    private Rectangle tip; // (18|19|20)

    /**
     * Kept from updateView so onModifierStarted can pick the WIN or LOST sound once the show
     * animation begins.
     */
    private boolean isPlayerWinner;

    /**
     * Holds 1, 2 or 3 after createShareTip picks a tip, matching the share flag it came from. The
     * tip's touch handler passes it to openIntent, where a value outside 1 to 3 leaves the default
     * URL.
     */
    private int tipType; // by default save in google play store
    /**
     * Created by startTimer and kept after stopTimer unregisters it.
     */
    private TimerHandler timerHandler;
    /**
     * Seconds left in the multiplayer countdown. It is decremented once per timer tick.
     */
    private int timeRemaining;

    public SPEndGameView(CGHelperScene parentScene, IHelperMenuViewListener parentMenuListener) {
        super(parentScene, parentMenuListener);
    }

    /**
     * Must run after the inherited view exists, because every element is sized from
     * view.getWidth() and view.getHeight(). The textures are fetched first because
     * createPlayerPointLabels builds its sprites from them. For example, 12 game points and 3
     * bonus points show 12, 3 and a computed total of 15.
     */
    public void updateView(boolean isPlayerWinner, int playerGamePoints, int playerBonusPoints) {
        this.isPlayerWinner = isPlayerWinner;

        // load graphics
        pointGrayTextureRegion = CGGraphicManager.getInstance()
                .getTextureRegion(TextureType.GAME, GameTexture.POINTGRAY_ID);
        pointYellowTextureRegion = CGGraphicManager.getInstance()
                .getTextureRegion(TextureType.GAME, GameTexture.POINTYELLOW_ID);

        // add view elements
        createPlayerPointLabels(view, view.getWidth(), view.getHeight(), isPlayerWinner, playerGamePoints, playerBonusPoints);

        // Outside single-player games no tip is created, so tip stays null and the countdown in
        // onModifierFinished governs the panel instead.
        if (!SPGameManager.getInstance().getIsMultiPlayerGame()) {
            createShareTip(view, view.getWidth(), view.getHeight());
        }
    }

    /**
     * Releases the button, the textures and the tip, and stops the countdown, then lets the parent
     * menu finish its own teardown.
     */
    @Override
    public void destroy() {
        // dispose graphics
        if (continueButton != null) {
            continueButton.destroy();
            continueButton = null;
        }
        pointGrayTextureRegion = null;
        pointYellowTextureRegion = null;

        // dispose tip
        if (tip != null) {
            // The touch area is unregistered right away, so no touch can reach the rectangle while
            // its removal waits for the update thread.
            CGMenuManager.getParentScene().unregisterTouchArea(tip);
            // Detaching and disposing are deferred to the engine's update thread rather than done
            // on the calling thread, because they change the entity tree.
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    tip.detachSelf();
                    tip.dispose();
                    tip = null;
                }
            });
        }

        // stop timer
        stopTimer();

        // The base teardown runs last, after this view's own children and handlers are released.
        super.destroy();
    }

    /**
     * Adds only the continue button. The score elements and the tip come later from updateView,
     * which needs the game result.
     */
    @Override
    protected void populateView(Entity viewParent, float viewWidth, float viewHeight) {
        createContinueButton(viewParent, viewWidth, viewHeight);
    }

    /**
     * Places the button in the bottom-right corner. With AndEngine's center-anchored positions, x
     * = viewWidth - width/2 and y = height/2 put its edges on the view's right and bottom. For
     * example, a view 800 wide and a 200x80 texture give (700, 40).
     */
    private void createContinueButton(Entity viewParent, float viewWidth, float viewHeight) {
        ITextureRegion buttonTextureRegion = CGGraphicManager.getInstance()
                .getTextureRegion(TextureType.GAME, GameTexture.BUTTONENDRED_ID);

        // The same texture, text and white color are given for all three button states, so the
        // button looks the same when normal, pressed or disabled.
        continueButton = new CGHelperButton(
                viewWidth - buttonTextureRegion.getWidth() * 0.5f, buttonTextureRegion.getHeight() * 0.5f,
                buttonTextureRegion, buttonTextureRegion, buttonTextureRegion,
                CGMainActivity.getMainActivity().getString(R.string.endgame_continue),
                CGMainActivity.getMainActivity().getString(R.string.endgame_continue),
                CGMainActivity.getMainActivity().getString(R.string.endgame_continue),
                Color.WHITE,
                Color.WHITE,
                Color.WHITE,
                CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                ButtonType.LABEL_SPECIAL,
                CGMenuManager.getParentScene(), this);

        viewParent.attachChild(continueButton);
    }

    /**
     * Lays everything out as fractions of the view size. The three circles sit at 0.35, 0.5 and
     * 0.65 of the width at 0.54 of the height, with their captions below at 0.38. The plus and
     * equal signs sit halfway between the circles at 0.425 and 0.575. For a view 800 wide, the
     * circles sit at x 280, 400 and 520 and the signs at 340 and 460.
     */
    private void createPlayerPointLabels(Entity viewParent, float viewWidth, float viewHeight, boolean isPlayerWinner, int playerGamePoints, int playerBonusPoints) {
        Text label;

        // win/lose label
        String winText;
        Color winColor;
        // The title's text and color both depend only on the isPlayerWinner argument.
        if (isPlayerWinner) {
            winText = CGMainActivity.getMainActivity().getString(R.string.endgame_win);
            winColor = CGConstant.COLOR_GREEN;
        } else {
            winText = CGMainActivity.getMainActivity().getString(R.string.endgame_lost);
            winColor = CGConstant.COLOR_RED;
        }
        // A large title near the top of the panel, at 82% of the height.
        label = new Text(
                viewWidth * 0.5f, viewHeight * 0.82f,
                CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_40), winText,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(winColor);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        // congratulation (level)

        if (!SPGameManager.getInstance().getIsMultiPlayerGame()) {
            // The level line appears only when getNewLevelName returns a non-null name for the
            // current level. The same call is repeated to fill the format string.
            if (SPStatsManager.getInstance().getNewLevelName(SPGameManager.getInstance().getLevel()) != null) {
                String levelText = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_tiplevel), SPStatsManager.getInstance().getNewLevelName(SPGameManager.getInstance().getLevel()));
                label = new Text(
                        viewWidth * 0.5f, viewHeight * 0.68f,
                        CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11), levelText,
                        CGMainActivity.getMainActivity().getVertexBufferObjectManager());
                label.setColor(CGConstant.COLOR_BLACK);
                label.setAutoWrap(AutoWrap.WORDS);
                // Wrapping at 70% of the view width keeps a long level message inside the panel.
                label.setAutoWrapWidth(viewWidth * 0.7f);
                label.setHorizontalAlign(HorizontalAlign.CENTER);
                viewParent.attachChild(label);
            }
        }

        // total current player point (1st)
        float xPlayerGamePoint = viewWidth * 0.35f; // already centered
        // The number label below is created at this sprite's own position, so the value is
        // centered on the circle.
        Sprite sprite = new Sprite(
                xPlayerGamePoint, viewHeight * 0.54f,
                pointGrayTextureRegion,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        viewParent.attachChild(sprite);

        label = new Text(
                sprite.getX(), sprite.getY(),
                CGFontManager.getInstance()
                        .getFont(FontWeight.REGULAR, FontSize.SIZE_25),
                String.valueOf(playerGamePoints),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        label = new Text(
                viewWidth * 0.35f, viewHeight * 0.38f,
                CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                CGMainActivity.getMainActivity().getString(R.string.endgame_gamescore),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_DARKGRAY);
        label.setAutoWrap(AutoWrap.WORDS);
        // Caption width is tied to the circle width, 1.5 times it, so the caption wraps under its
        // circle instead of running into its neighbor.
        label.setAutoWrapWidth(sprite.getWidth() * 1.5f);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        // plus sign (1st)
        label = new Text(
                viewWidth * 0.425f, viewHeight * 0.54f,
                CGFontManager.getInstance()
                        .getFont(FontWeight.REGULAR, FontSize.SIZE_14),
                CGMainActivity.getMainActivity().getString(R.string.endgame_gameplus),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_DARKGRAY);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);


        // bonus player point (2nd)
        float xPlayerBonusPoint = viewWidth * 0.5f; // already centered
        // The bonus circle reuses the gray texture. Only the total circle gets the yellow one.
        sprite = new Sprite(
                xPlayerBonusPoint, viewHeight * 0.54f,
                pointGrayTextureRegion,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        viewParent.attachChild(sprite);

        label = new Text(
                sprite.getX(), sprite.getY(),
                CGFontManager.getInstance()
                        .getFont(FontWeight.REGULAR, FontSize.SIZE_25),
                String.valueOf(playerBonusPoints),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        // In single-player games this is the current level's name. In multiplayer it is replaced
        // by the name for the level stored on the game object, so the first lookup only supplies
        // the default.
        String levelName = SPGameManager.getInstance().getLevelName().toUpperCase();
        if (SPGameManager.getInstance().getIsMultiPlayerGame())
            levelName = SPGameManager.getInstance().getLevelNameForLevel(SPGameManager.getInstance().getGame().getLevel()).toUpperCase();

        label = new Text(
                viewWidth * 0.5f, viewHeight * 0.38f,
                CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_gamebonus),
                        levelName),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_DARKGRAY);
        label.setAutoWrap(AutoWrap.WORDS);
        // This caption gets a wider wrap, 1.8 times the circle width, than the other two because
        // the upper-cased level name is formatted into it.
        label.setAutoWrapWidth(sprite.getWidth() * 1.8f);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        // equal sign (2nd)
        label = new Text(
                viewWidth * 0.575f, viewHeight * 0.54f,
                CGFontManager.getInstance()
                        .getFont(FontWeight.REGULAR, FontSize.SIZE_14),
                CGMainActivity.getMainActivity().getString(R.string.endgame_gameequal),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_DARKGRAY);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        // total current player point (3rd)
        float xTotalPoint = viewWidth * 0.65f; // already centered
        // The yellow texture marks the result of the equation.
        sprite = new Sprite(
                xTotalPoint, viewHeight * 0.54f,
                pointYellowTextureRegion,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        viewParent.attachChild(sprite);

        // The total is computed here as the sum of the two arguments rather than passed in, so it
        // always matches the two numbers shown beside it.
        label = new Text(
                sprite.getX(), sprite.getY(),
                CGFontManager.getInstance()
                        .getFont(FontWeight.REGULAR, FontSize.SIZE_25),
                String.valueOf(playerGamePoints + playerBonusPoints),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

        label = new Text(
                viewWidth * 0.65f, viewHeight * 0.38f,
                CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                CGMainActivity.getMainActivity().getString(R.string.endgame_gamepoint),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        // The caption uses the same yellow as the total circle above it.
        label.setColor(CGConstant.COLOR_YELLOW);
        label.setAutoWrap(AutoWrap.WORDS);
        label.setAutoWrapWidth(sprite.getWidth() * 1.5f);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(label);

    }

    /**
     * Builds at most one tip per call. The pending actions are read from persisted share flags,
     * and tip and tipType are set for the touch handler and openIntent.
     */
    private void createShareTip(Entity viewParent, float viewWidth, float viewHeight) {
        // one tip per game, picked at random among the share actions not done yet:
        //   1. rate the app
        //   2. Google +
        //   3. Facebook

        boolean isShare1 = CGSharedPreferences.getInstance().getShare1Key();
        boolean isShare2 = CGSharedPreferences.getInstance().getShare2Key();
        boolean isShare3 = CGSharedPreferences.getInstance().getShare3Key();

        // With all three flags set, nothing is built: tip keeps its previous value and tipType is
        // left unchanged.
        if (!isShare1 || !isShare2 || !isShare3) {
            ITextureRegion tipTextureRegion = null;
            String label = "";

            tipType = 0; // by default save in google play store

            // Each still-pending action is equally likely: one in three when all are pending, one
            // in two when two are.
            Random random = new Random();
            // For example, with only share flag 1 already set, this test and the next two fail,
            // and the branch for 2 and 3 runs, where nextInt(2) returning 0 picks tip type 2.
            if (!isShare1 && !isShare2 && !isShare3) { // all
                int whichTip = random.nextInt(3);
                switch (whichTip) {
                    case 0:
                        // Tip type 1 loads the rate icon and its label has no bonus value, unlike
                        // types 2 and 3.
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMERATE_2X_ID);
                        label = CGMainActivity.getMainActivity().getString(R.string.endgame_share1samsung);
                        tipType = 1;
                        break;
                    case 1:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEGOOGLE_2X_ID);
                        // The share bonus is formatted into the label text.
                        label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share2), String.valueOf(SPStatsManager.SHARE));
                        tipType = 2;
                        break;
                    case 2:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEFACEBOOK_2X_ID);
                        label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share3), String.valueOf(SPStatsManager.SHARE));
                        tipType = 3;
                        break;
                }

            } else if (!isShare1 && !isShare2) { // 1,2
                int whichTip = random.nextInt(2);
                switch (whichTip) {
                    case 0:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMERATE_2X_ID);
                        label = CGMainActivity.getMainActivity().getString(R.string.endgame_share1samsung);
                        tipType = 1;
                        break;
                    case 1:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEGOOGLE_2X_ID);
                        label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share2), String.valueOf(SPStatsManager.SHARE));
                        tipType = 2;
                        break;
                }

            } else if (!isShare1 && !isShare3) { // 1,3
                int whichTip = random.nextInt(2);
                switch (whichTip) {
                    case 0:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMERATE_2X_ID);
                        label = CGMainActivity.getMainActivity().getString(R.string.endgame_share1samsung);
                        tipType = 1;
                        break;
                    case 1:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEFACEBOOK_2X_ID);
                        label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share3), String.valueOf(SPStatsManager.SHARE));
                        tipType = 3;
                        break;
                }

            } else if (!isShare2 && !isShare3) { // 2,3
                int whichTip = random.nextInt(2);
                switch (whichTip) {
                    case 0:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEGOOGLE_2X_ID);
                        label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share2), String.valueOf(SPStatsManager.SHARE));
                        tipType = 2;
                        break;
                    case 1:
                        tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEFACEBOOK_2X_ID);
                        label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share3), String.valueOf(SPStatsManager.SHARE));
                        tipType = 3;
                        break;
                }

            } else if (!isShare1) {
                // These last three branches are reached only when exactly one flag is still false,
                // so no random choice is needed.
                tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMERATE_2X_ID);
                label = CGMainActivity.getMainActivity().getString(R.string.endgame_share1samsung);
                tipType = 1;

            } else if (!isShare2) {
                tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEGOOGLE_2X_ID);
                label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share2), String.valueOf(SPStatsManager.SHARE));
                tipType = 2;

            } else if (!isShare3) {
                tipTextureRegion = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.ENDGAMEFACEBOOK_2X_ID);
                label = String.format(CGMainActivity.getMainActivity().getString(R.string.endgame_share3), String.valueOf(SPStatsManager.SHARE));
                tipType = 3;
            }


            // The rectangle is centered horizontally near the bottom, at 12% of the height, and is
            // half the view wide and 18% of it tall. For an 800x480 view, that is a 400x86.4 box
            // centered at (400, 57.6).
            tip = new Rectangle(
                    viewWidth * 0.5f, viewHeight * 0.12f,
                    viewWidth * 0.5f, viewHeight * 0.18f,
                    CGMainActivity.getMainActivity().getVertexBufferObjectManager()) {

                // Ignores touches while a helper alert is displayed or while the tip is hidden,
                // and returns false so they can go elsewhere. While the tip is visible it consumes
                // every action but acts only on ACTION_UP. It hides itself first, so later taps
                // fall into the hidden case and the intent is not fired twice.
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    boolean wasEventHandled = false;

                    if (!CGHelperAlert.getIsHelperAlertDisplayed()) {
                        if (tip.isVisible()) {
                            if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
                                tip.setVisible(false);
                                openIntent(tipType);
                            }
                            wasEventHandled = true;
                        }
                    }

                    return wasEventHandled;
                }
            };
            // The tip starts hidden and is revealed in onModifierFinished once the show animation
            // ends.
            tip.setVisible(false);
            viewParent.attachChild(tip);

            // Touches on the tip are delivered only through this registration on the parent scene,
            // which destroy undoes.
            CGMenuManager.getParentScene().registerTouchArea(tip);

            // The icon sits near the left edge, at 8% of the tip width, and is drawn at half
            // scale.
            Sprite sprite = new Sprite(
                    tip.getWidth() * 0.08f, tip.getHeight() * 0.5f,
                    tipTextureRegion,
                    CGMainActivity.getMainActivity().getVertexBufferObjectManager());
            sprite.setScale(0.5f);
            tip.attachChild(sprite);

            // The text is centered at 58% of the tip width and wraps at 80% of it. With left
            // alignment its lines start right of the icon.
            Text text = new Text(
                    tip.getWidth() * 0.58f, tip.getHeight() * 0.5f,
                    CGFontManager.getInstance()
                            .getFont(FontWeight.REGULAR, FontSize.SIZE_14), label,
                    CGMainActivity.getMainActivity().getVertexBufferObjectManager());
            text.setColor(CGConstant.COLOR_BLACK);
            text.setAutoWrap(AutoWrap.WORDS);
            text.setAutoWrapWidth(tip.getWidth() * 0.8f);
            text.setHorizontalAlign(HorizontalAlign.LEFT);
            tip.attachChild(text);
        }
    }

    /**
     * Plays a click sound and picks the URL for the tip type. It sets that type's persisted flag
     * so createShareTip stops offering it, and then opens the URL with a generic ACTION_VIEW
     * intent.
     */
    private void openIntent(int tipType) {
        CGSoundManager.getInstance().playSound(SoundType.CLICK);

        // Any other value keeps this default URL.
        String url = CGMainActivity.getMainActivity().getString(R.string.app_url_market_google_play);

        switch (tipType) {
            case 1:
                url = CGMainActivity.getMainActivity().getString(R.string.app_url_market_samsung_store);
                // The flag is stored before the activity starts, so the action counts as done even
                // if the user returns without completing it.
                CGSharedPreferences.getInstance().setShare1Key(true);
                break;
            case 2:
                url = CGMainActivity.getMainActivity().getString(R.string.app_url_google);
                CGSharedPreferences.getInstance().setShare2Key(true);
                // Types 2 and 3 also report tip points to the stats manager, which matches the
                // SHARE value shown in their labels. Type 1 does not.
                SPStatsManager.getInstance().sendTipPoints();
                break;
            case 3:
                url = CGMainActivity.getMainActivity().getString(R.string.app_url_facebook);
                CGSharedPreferences.getInstance().setShare3Key(true);
                SPStatsManager.getInstance().sendTipPoints();
                break;
        }

        // open the tip link
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The URL is handed to the platform, which chooses the app that handles it.
        CGMainActivity.getMainActivity().startActivity(intent);
    }

    /**
     * The TimerHandler fires once after 1 second and is re-armed with reset on each tick. Counting
     * from 30, the ticks that leave 10 down to 0 play the TIMER sound, 11 plays in all, and the
     * tick that reaches 0 also hides the panel.
     */
    private void startTimer() {
        // 30 seconds countdown, ticking sound in the last 10 seconds
        timeRemaining = 30;
        timerHandler = new TimerHandler(
                1.0f,
                new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        timeRemaining--;
                        // Hiding at zero starts the hide modifier, whose start callback calls
                        // stopTimer.
                        if (timeRemaining == 0) {
                            hide();
                        }
                        if (timeRemaining <= 10) {
                            CGSoundManager.getInstance().playSound(SoundType.TIMER);
                        }
                        // Without reset the one-shot handler would fire only once. Skipping reset
                        // at 0 ends the countdown.
                        if (timeRemaining > 0) {
                            timerHandler.reset();
                        }
                    }
                });
        // Ticks come from the engine's update loop, so the countdown follows engine time and
        // pauses with it.
        CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(timerHandler);
    }

    /**
     * Does nothing when startTimer never ran. Otherwise it removes the handler from the engine's
     * update loop.
     */
    private void stopTimer() {
        if (timerHandler != null) {
            CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(timerHandler);
        }
    }

    /**
     * The button state is not inspected: any touch the continue button reports plays a click and
     * hides the panel. Touches from other buttons return false.
     */
    @Override
    public boolean onHelperButtonTouch(CGHelperButton helperButton, CGHelperButton.ButtonState buttonState) {
        boolean wasEventHandled = false;

        if (helperButton == continueButton) {
            CGSoundManager.getInstance().playSound(SoundType.CLICK);
            hide();

            wasEventHandled = true;
        }

        return wasEventHandled;
    }

    /**
     * showModifier and hideModifier are inherited from CGHelperMenu and are compared by identity.
     * The parent's handling runs after this view's sounds and timer stop.
     */
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        if (pModifier == showModifier) {
            if (isPlayerWinner) {
                CGSoundManager.getInstance().playSound(SoundType.WIN);
            } else {
                CGSoundManager.getInstance().playSound(SoundType.LOST);
            }
        }

        // Stopping the countdown as soon as hiding begins keeps it from ticking or calling hide
        // again during the hide animation.
        if (pModifier == hideModifier) {
            stopTimer();
        }

        super.onModifierStarted(pModifier, pItem);
    }

    /**
     * Effects tied to the panel being fully shown wait for the show animation to end.
     */
    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        if (pModifier == showModifier) {
            // The tip appears with an achievement sound only when createShareTip built one, which
            // updateView allows only outside multiplayer games.
            if (tip != null) {
                tip.setVisible(true);
                CGSoundManager.getInstance().playSound(SoundType.ACHIEVEMENT);
            }
        }

        // The auto-hide countdown runs only in multiplayer games. Single-player panels stay until
        // the continue button is pressed.
        if (pModifier == showModifier && SPGameManager.getInstance().getIsMultiPlayerGame())
            startTimer();

        super.onModifierFinished(pModifier, pItem);
    }

}
