/*
 * Builds the end-of-match scoring screen for two players and reacts to taps on it. populateView
 * lays out the fixed frame: a continue button, two name labels, and a header row of seven coloured
 * boxes whose size and centre line are stored in fields. updateView then reads both players' match
 * points and draws a score row under and over that header, reusing those stored sizes, so it needs
 * populateView to have run first. Tapping any score column opens an SPDetailView for that
 * category. In multiplayer games, a 30-second countdown starts when the show animation ends, stops
 * when hiding begins, and closes the screen by itself when it runs out.
 */
package com.garretia.scopapro.view;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.manager.SPGameManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Acts as the listener for every button it creates and for each detail view it opens. Every tap
 * goes through onHelperButtonTouch, which tells buttons apart by comparing the touched object
 * against the stored fields by identity.
 */
public class SPEndMatchView extends CGHelperMenu implements CGHelperButton.IHelperButtonListener, SPDetailView.IDetalViewListener {
    /**
     * Set by updateView and read by both point-row builders and by every detail view opened from
     * here; destroy clears them.
     */
    private SPPlayer player, opponent;

    // buttons
    private CGHelperButton continueButton;
    /**
     * Each category has three buttons: an unprefixed eye button placed on the header box, and a
     * player and an opponent point button showing that side's score. Any of the three opens the
     * same detail view. Only createPlayerPointLabels creates the unprefixed eye buttons.
     */
    private CGHelperButton cartePointButton, playerCartePointButton, opponentCartePointButton;
    /**
     * The denari column can also carry napola points when that rule is on, both in its header
     * label and in each side's count.
     */
    private CGHelperButton denariPointButton, playerDenariPointButton, opponentDenariPointButton;
    /**
     * The settebello column can also carry re bello points when that rule is on.
     */
    private CGHelperButton settebelloPointButton, playerSettebelloPointButton, opponentSettebelloPointButton;
    private CGHelperButton primieraPointButton, playerPrimieraPointButton, opponentPrimieraPointButton;
    /**
     * scopaPointButton is created only when at least one side has a scopa value above zero, so it
     * can stay null for a whole match screen.
     */
    private CGHelperButton scopaPointButton, playerScopaPointButton, opponentScopaPointButton;

    // player labels
    private Text playerNameLabel, opponentNameLabel;

    // graphic
    private float rectangleWidth, rectangleHeight;
    /**
     * pointWidth and pointHeight are the size of each header box, and pointAreaY is the header
     * row's vertical centre. createPointLabels sets all three, and both point-row methods reuse
     * them to line markers and buttons up with the boxes. They stay zero until populateView has
     * run.
     */
    private float pointWidth, pointHeight, pointAreaY;
    /**
     * eyeTextureRegion is fetched in populateView; the two point regions are fetched in
     * updateView. Each point button takes the white region in its first and third texture slots
     * and the yellow one in its second.
     */
    private ITextureRegion eyeTextureRegion, pointWhiteTextureRegion, pointYellowTextureRegion;

    // timer
    private int timeRemaining;
    /**
     * One-second handler built by startTimer. It is re-armed after each tick while seconds remain,
     * and it stays registered with the engine until stopTimer unregisters it.
     */
    private TimerHandler timerHandler;

    // active detail view
    private SPDetailView detailView;

    /**
     * Only hands the scene and listener to CGHelperMenu. No score content exists until
     * populateView and updateView have run.
     */
    public SPEndMatchView(CGHelperScene parentScene, IHelperMenuViewListener listener) {
        super(parentScene, listener);
    }

    /**
     * Fills in both score rows for the finished match. It reads pointWidth, pointHeight and
     * pointAreaY from populateView; if they were still zero, every column would be placed at the
     * same x. Each call builds a new set of rows and point buttons.
     */
    public void updateView(SPPlayer currentPlayer, SPPlayer currentOpponent) {
        // set objects
        this.player = currentPlayer;
        // Stored before the rows are built, because both row builders compare player values
        // against opponent values.
        this.opponent = currentOpponent;

        // get point graphic
        pointWhiteTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.POINTWHITE_ID);
        // Both regions must be loaded before the rows are built, since every point button receives
        // them.
        pointYellowTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.POINTYELLOW_ID);

        // create labels
        createOpponentPointLabels(view, view.getWidth(), view.getHeight());
        // view is the entity inherited from the base menu. The opponent row is built first, but
        // the order does not change which eye buttons end up in the fields, since only the player
        // row creates them.
        createPlayerPointLabels(view, view.getWidth(), view.getHeight());
    }

    /**
     * Tears the screen down in place: each button still present is destroyed and its field set to
     * null, so buttons already handled are skipped on a repeat call. The name labels are removed
     * later on the engine's update thread. The detail view and the countdown are stopped before
     * the base class destroy runs last.
     */
    public void destroy() {
        // release objects
        this.player = null;
        this.opponent = null;

        // destroy continue button
        if (this.continueButton != null) {
            // The continue button is always created by populateView, but the null check covers
            // destroy being called first.
            this.continueButton.destroy();
            this.continueButton = null;
        }

        // destroy player labels
        if (this.playerNameLabel != null) {
            // Detaching and disposing an entity is queued with runOnUpdateThread so it happens on
            // the engine's update thread, between updates. The field is read and cleared only when
            // the runnable runs, not at this point.
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    // Detach comes before dispose so the label is no longer part of the scene when
                    // its buffers are freed.
                    SPEndMatchView.this.playerNameLabel.detachSelf();
                    SPEndMatchView.this.playerNameLabel.dispose();
                    SPEndMatchView.this.playerNameLabel = null;
                }
            });
        }
        if (this.opponentNameLabel != null) {
            // Same queued removal as the player label, done as a separate runnable.
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    SPEndMatchView.this.opponentNameLabel.detachSelf();
                    SPEndMatchView.this.opponentNameLabel.dispose();
                    SPEndMatchView.this.opponentNameLabel = null;
                }
            });
        }

        // destroy buttons
        if (this.cartePointButton != null) {
            this.cartePointButton.destroy();
            this.cartePointButton = null;
        }
        if (this.denariPointButton != null) {
            this.denariPointButton.destroy();
            this.denariPointButton = null;
        }
        if (this.settebelloPointButton != null) {
            this.settebelloPointButton.destroy();
            this.settebelloPointButton = null;
        }
        if (this.primieraPointButton != null) {
            this.primieraPointButton.destroy();
            this.primieraPointButton = null;
        }
        if (this.scopaPointButton != null) {
            this.scopaPointButton.destroy();
            this.scopaPointButton = null;
        }
        // The player and opponent point buttons are created on every updateView call. The checks
        // still cover destroy being called before updateView.
        if (this.playerCartePointButton != null) {
            this.playerCartePointButton.destroy();
            this.playerCartePointButton = null;
        }
        if (this.playerDenariPointButton != null) {
            this.playerDenariPointButton.destroy();
            this.playerDenariPointButton = null;
        }
        if (this.playerSettebelloPointButton != null) {
            this.playerSettebelloPointButton.destroy();
            this.playerSettebelloPointButton = null;
        }
        if (this.playerPrimieraPointButton != null) {
            this.playerPrimieraPointButton.destroy();
            this.playerPrimieraPointButton = null;
        }
        if (this.playerScopaPointButton != null) {
            this.playerScopaPointButton.destroy();
            this.playerScopaPointButton = null;
        }
        if (this.opponentCartePointButton != null) {
            this.opponentCartePointButton.destroy();
            this.opponentCartePointButton = null;
        }
        if (this.opponentDenariPointButton != null) {
            this.opponentDenariPointButton.destroy();
            this.opponentDenariPointButton = null;
        }
        if (this.opponentSettebelloPointButton != null) {
            this.opponentSettebelloPointButton.destroy();
            this.opponentSettebelloPointButton = null;
        }
        if (this.opponentPrimieraPointButton != null) {
            this.opponentPrimieraPointButton.destroy();
            this.opponentPrimieraPointButton = null;
        }
        if (this.opponentScopaPointButton != null) {
            this.opponentScopaPointButton.destroy();
            this.opponentScopaPointButton = null;
        }

        // destroy graphics
        this.eyeTextureRegion = null;
        // Only the references are dropped here. The regions came from CGGraphicManager, and
        // nothing in this method releases them.
        this.pointYellowTextureRegion = null;

        // destroy detail view
        if (this.detailView != null) {
            // A detail view still open when this screen is destroyed is destroyed along with it.
            this.detailView.destroy();
            this.detailView = null;
        }

        // stop timer
        this.stopTimer();

        // super destroy
        super.destroy();
    }

    // populate view
    protected void populateView(Entity viewParent, float viewWidth, float viewHeight) {
        // get graphic
        eyeTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.ENDMATCHEYE_ID);

        // create button and labels
        createContinueButton(viewParent, viewWidth, viewHeight);
        // Name labels depend only on the game manager and the view size, not on the stored layout
        // fields.
        createPlayerLabels(viewParent, viewWidth, viewHeight);
        // Must run before updateView, because it sets pointWidth, pointHeight and pointAreaY,
        // which the score rows read.
        createPointLabels(viewParent, viewWidth, viewHeight);
    }

    // create continue button
    private void createContinueButton(Entity viewParent, float viewWidth, float viewHeight) {
        // get graphic
        ITextureRegion buttonTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONENDYELLOW_ID);

        // create button
        continueButton = new CGHelperButton(viewWidth - (buttonTextureRegion.getWidth() * 0.5f), buttonTextureRegion.getHeight() * 0.5f,
                buttonTextureRegion, buttonTextureRegion, buttonTextureRegion,
                CGMainActivity.getMainActivity().getString(R.string.endmatch_continue), CGMainActivity.getMainActivity().getString(R.string.endmatch_continue), CGMainActivity.getMainActivity().getString(R.string.endmatch_continue),
                Color.WHITE, Color.WHITE, Color.WHITE, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
                CGHelperButton.ButtonType.LABEL_SPECIAL, CGMenuManager.getParentScene(), this);
        // Positions are centre-anchored. Placing the centre half the texture size in from the
        // right edge and from y = 0 therefore puts the button flush in that corner. The same
        // caption is passed for all three states.
        viewParent.attachChild(continueButton);
    }

    // create player labels
    private void createPlayerLabels(Entity viewParent, float viewWidth, float viewHeight) {
        // create player name label
        String playerName = CGMainActivity.getMainActivity().getString(R.string.endmatch_playername) + " (" + SPGameManager.getInstance().getLevelName() + ")";
        // In a single-player game both labels use fixed strings plus the current level name.
        // Multiplayer replaces the names with the network game names.
        if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
            playerName = CGNetworkManager.getInstance().getPlayerGameName() + " (" + SPGameManager.getInstance().getLevelName() + ")";
        }
        // Centred horizontally at 10% of the height. The opponent label at 90% sits at the other
        // end, matching the score rows at 25% and 75%.
        this.playerNameLabel = new Text(viewWidth * 0.5f, viewHeight * 0.1f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), playerName,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        // Black text, centred so that names of any length stay around mid-width.
        playerNameLabel.setColor(CGConstant.COLOR_BLACK);
        playerNameLabel.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(playerNameLabel);

        // create opponent name label
        String opponentName = CGMainActivity.getMainActivity().getString(R.string.endmatch_opponentname) + " (" + SPGameManager.getInstance().getLevelName() + ")";
        if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
            // The opponent's level comes from the game's own level through getLevelNameForLevel.
            // The player label keeps getLevelName, so in multiplayer the two sides can show
            // different levels.
            opponentName = CGNetworkManager.getInstance().getOpponentGameName() + " (" + SPGameManager.getInstance().getLevelNameForLevel(SPGameManager.getInstance().getGame().getLevel()) + ")";
        }
        this.opponentNameLabel = new Text(viewWidth * 0.5f, viewHeight * 0.9f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), opponentName,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        opponentNameLabel.setColor(CGConstant.COLOR_BLACK);
        opponentNameLabel.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(opponentNameLabel);
    }

    // create point labels
    private void createPointLabels(Entity viewParent, float viewWidth, float viewHeight) {
        Rectangle rectangle;
        Text text;

        // set size
        pointAreaY = viewHeight * 0.5f;
        // These are fixed sizes, unlike the view-relative positions. The seven boxes span 128 + 6
        // × 124 = 872 units starting at x = 2% of the width, so the total box's right edge lands
        // at 0.02 × width + 872. For example, a view 900 wide gives 18 + 872 = 890.
        pointWidth = 124.0f;
        pointHeight = 120.0f;
        // Size of the diamond marker squares drawn by the score rows; the value is set here so
        // both rows use it.
        rectangleWidth = 30.0f;
        rectangleHeight = 30.0f;

        // Centre x of the first column. For a view 800 wide this is 16 + 62 = 78, and both score
        // rows compute the same value.
        float pointX = viewWidth * 0.02f + (pointWidth * 0.5f);

        // create previous score rectangle
        rectangle = new Rectangle(pointX + 2.0f, pointAreaY, pointWidth + 4.0f, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_LIGHTGRAY);
        // The text's position is in the rectangle's local coordinates, so half its width and
        // height centres the text in the box. AutoWrap.WORDS breaks lines at the box width.
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                CGMainActivity.getMainActivity().getString(R.string.endmatch_previousscore), new TextOptions(AutoWrap.WORDS, rectangle.getWidth()),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
        // Steps by the wider box's 128. With 800 wide the next centre is 206, where a 124-wide box
        // spans 144 to 268 with no gap.
        pointX += pointWidth + 4.0f;

        // create carte rectangle
        rectangle = new Rectangle(pointX, pointAreaY, pointWidth, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        // Yellow marks the five scoring categories, light gray the previous score and red the
        // total.
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                CGMainActivity.getMainActivity().getString(R.string.endmatch_cartepoint), new TextOptions(AutoWrap.WORDS, rectangle.getWidth()),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
        // Each plain column steps by exactly one box width, so neighbouring boxes touch edge to
        // edge.
        pointX += pointWidth;

        // create denari rectangle
        rectangle = new Rectangle(pointX, pointAreaY, pointWidth, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        String stringContent = CGMainActivity.getMainActivity().getString(R.string.endmatch_denaripoint);
        // With the napola rule on, this column is relabelled, and both score rows add each side's
        // napola value into its count.
        if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value)) {
            stringContent = CGMainActivity.getMainActivity().getString(R.string.endmatch_napolapoint);
        }
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                stringContent, new TextOptions(AutoWrap.WORDS, rectangle.getWidth() * 0.8f), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
        pointX += pointWidth;

        // create settebello rectangle
        rectangle = new Rectangle(pointX, pointAreaY, pointWidth, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        stringContent = CGMainActivity.getMainActivity().getString(R.string.endmatch_settebellopoint);
        // With the re bello rule on, this column is relabelled, and both score rows add each
        // side's re bello value.
        if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
            stringContent = CGMainActivity.getMainActivity().getString(R.string.endmatch_rebellopoint);
        }
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                stringContent, new TextOptions(AutoWrap.WORDS, rectangle.getWidth()),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
        pointX += pointWidth;

        // create primiera rectangle
        rectangle = new Rectangle(pointX, pointAreaY, pointWidth, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                CGMainActivity.getMainActivity().getString(R.string.endmatch_primierapoint), new TextOptions(AutoWrap.WORDS, rectangle.getWidth()),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
        pointX += pointWidth;

        // create scopa rectangle
        rectangle = new Rectangle(pointX, pointAreaY, pointWidth, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                CGMainActivity.getMainActivity().getString(R.string.endmatch_scopapoint), new TextOptions(AutoWrap.WORDS, rectangle.getWidth()),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
        pointX += pointWidth;

        // create total score rectangle
        rectangle = new Rectangle(pointX, pointAreaY, pointWidth, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        // The last column holds the match total. No pointX step follows because nothing is placed
        // to its right.
        rectangle.setColor(CGConstant.COLOR_RED);
        // Wraps at 80% of the width, like the denari header.
        text = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10),
                CGMainActivity.getMainActivity().getString(R.string.endmatch_totalscore), new TextOptions(AutoWrap.WORDS, rectangle.getWidth() * 0.8f),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        rectangle.attachChild(text);
        viewParent.attachChild(rectangle);
    }

    // create player point labels
    private void createPlayerPointLabels(Entity viewParent, float viewWidth, float viewHeight) {
        float pointX, pointY;
        float buttonX, buttonY;
        int number, secondNumber;
        Text text;
        Rectangle rectangle;

        // The player row sits at a quarter of the height, with its markers on the lower edge of
        // the header boxes (pointAreaY − 60). The opponent row mirrors this at three quarters and
        // the upper edge.
        buttonY = viewHeight * 0.25f;
        // Same first-column centre as createPointLabels, so each button lines up with its header
        // box as long as pointWidth has not changed since then.
        buttonX = viewWidth * 0.02f + (pointWidth * 0.5f);
        pointX = buttonX;
        pointY = pointAreaY - (pointHeight * 0.5f);

        // create previous points
        text = new Text(pointX + 2.0f, buttonY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                String.valueOf(player.getCurrentMatchPoint().getPreviousPoint()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        // The previous total is plain text, not a button, so tapping it opens nothing.
        text.setColor(CGConstant.COLOR_LIGHTGRAY);
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(text);
        // Same 128 step as the header row, keeping later columns aligned after the wider
        // previous-score box.
        pointX += pointWidth + 4.0f;

        // create carte point
        number = 0;
        // The carte point goes only to the side with the strictly higher value. A tie leaves both
        // at 0; for example, 20 against 20 shows 0 and 0.
        if (player.getCurrentMatchPoint().getCarteValue() > opponent.getCurrentMatchPoint().getCarteValue()) {
            number++;
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        // A 30 × 30 square turned 45° becomes a diamond marker on the header box's edge. It starts
        // hidden and is shown only when this side scored in the column.
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        // The count is used as the caption for all three states. The LABEL type with this view as
        // listener routes a tap to onHelperButtonTouch.
        playerCartePointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(playerCartePointButton);
        // A scoring column shows its marker and puts the button in SELECTED state. Columns with 0
        // keep their initial state.
        if (number > 0) {
            rectangle.setVisible(true);
            playerCartePointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        // The eye button sits at the header box centre, over the category label, and opens the
        // same detail view as the score buttons.
        cartePointButton = new CGHelperButton(pointX, pointAreaY, eyeTextureRegion, eyeTextureRegion, eyeTextureRegion, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(cartePointButton);
        pointX += pointWidth;

        // create denari point
        number = 0;
        // Denari is also a strict comparison. With napola on, getNapolaValue is added whether or
        // not the comparison was won; for example, fewer denari but a napola value of 3 shows 3.
        if (player.getCurrentMatchPoint().getDenariValue() > opponent.getCurrentMatchPoint().getDenariValue()) {
            number++;
        }
        if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value)) {
            number += player.getCurrentMatchPoint().getNapolaValue();
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        playerDenariPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(playerDenariPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            playerDenariPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        denariPointButton = new CGHelperButton(pointX, pointAreaY, eyeTextureRegion, eyeTextureRegion, eyeTextureRegion, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(denariPointButton);
        pointX += pointWidth;

        // create settebello point
        number = 0;
        // Settebello involves no comparison: the side's own settebello value is shown, plus its re
        // bello value when that rule is on. Both sides can therefore be selected at once.
        number += player.getCurrentMatchPoint().getSettebelloValue();
        if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
            number += player.getCurrentMatchPoint().getRebelloValue();
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        playerSettebelloPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(playerSettebelloPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            playerSettebelloPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        settebelloPointButton = new CGHelperButton(pointX, pointAreaY, eyeTextureRegion, eyeTextureRegion, eyeTextureRegion, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(settebelloPointButton);
        pointX += pointWidth;

        // create primiera point
        number = 0;
        // Primiera goes only to the strictly higher primiera value; equal values give 0 to both
        // sides.
        if (player.getCurrentMatchPoint().getPrimieraValue() > opponent.getCurrentMatchPoint().getPrimieraValue()) {
            number++;
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        playerPrimieraPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(playerPrimieraPointButton);
        // Here the eye button is attached before the SELECTED check. The check only touches the
        // marker and the point button, so the result matches the other columns.
        primieraPointButton = new CGHelperButton(pointX, pointAreaY, eyeTextureRegion, eyeTextureRegion, eyeTextureRegion, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(primieraPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            playerPrimieraPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        pointX += pointWidth;

        // create scopa score
        number = player.getCurrentMatchPoint().getScopaValue();
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        playerScopaPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(playerScopaPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            playerScopaPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        // The opponent's scopa value decides, together with the player's, whether the column is
        // active at all.
        secondNumber = opponent.getCurrentMatchPoint().getScopaValue();
        // When both sides have 0 scopa, the player button is set to DISABLED and no eye button is
        // made. onHelperButtonTouch ignores a tap on it in that state. With 0 against 2, for
        // example, the column stays active and gets an eye button.
        if (number == 0 && secondNumber == 0) {
            playerScopaPointButton.setState(CGHelperButton.ButtonState.DISABLED);
        } else {
            scopaPointButton = new CGHelperButton(pointX, pointAreaY, eyeTextureRegion, eyeTextureRegion, eyeTextureRegion, CGMenuManager.getParentScene(), this);
            viewParent.attachChild(scopaPointButton);
        }
        pointX += pointWidth;

        // create total point
        text = new Text(pointX, buttonY, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                String.valueOf(player.getCurrentMatchPoint().getTotalPoint()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        // The total comes from getTotalPoint as it is, not summed from the columns drawn above.
        text.setColor(CGConstant.COLOR_RED);
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(text);
    }

    // create opponent point labels
    private void createOpponentPointLabels(Entity viewParent, float viewWidth, float viewHeight) {
        float pointX, pointY;
        float buttonX, buttonY;
        int number, secondNumber;
        Text text;
        Rectangle rectangle;

        // Mirrors the player row at three quarters of the height.
        buttonY = viewHeight * 0.75f;
        buttonX = viewWidth * 0.02f + (pointWidth * 0.5f);
        pointX = buttonX;
        // The markers sit on the header boxes' upper edge, opposite the player row's lower edge.
        pointY = pointAreaY + (pointHeight * 0.5f);

        // create previous points
        text = new Text(pointX + 2.0f, buttonY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                String.valueOf(opponent.getCurrentMatchPoint().getPreviousPoint()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setColor(CGConstant.COLOR_LIGHTGRAY);
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(text);
        pointX += pointWidth + 4.0f;

        // create carte point
        number = 0;
        // Reverse of the player check. With ties giving 0 to both sides, at most one side shows a
        // carte point.
        if (player.getCurrentMatchPoint().getCarteValue() < opponent.getCurrentMatchPoint().getCarteValue()) {
            number++;
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        opponentCartePointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        // Unlike the player row, this row creates no eye button; the header's eye buttons come
        // from createPlayerPointLabels.
        viewParent.attachChild(opponentCartePointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            opponentCartePointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        pointX += pointWidth;

        // create denari point
        number = 0;
        if (player.getCurrentMatchPoint().getDenariValue() < opponent.getCurrentMatchPoint().getDenariValue()) {
            number++;
        }
        if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value)) {
            // The opponent's own napola value is added regardless of who won denari, just as on
            // the player side.
            number += opponent.getCurrentMatchPoint().getNapolaValue();
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        opponentDenariPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(opponentDenariPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            opponentDenariPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        pointX += pointWidth;

        // create settebello point
        number = 0;
        // Own settebello value plus re bello when enabled; no comparison with the player.
        number += opponent.getCurrentMatchPoint().getSettebelloValue();
        if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
            number += opponent.getCurrentMatchPoint().getRebelloValue();
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        opponentSettebelloPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(opponentSettebelloPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            opponentSettebelloPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        pointX += pointWidth;

        // create primiera point
        number = 0;
        // Strictly higher primiera only, so a tie leaves this side at 0.
        if (player.getCurrentMatchPoint().getPrimieraValue() < opponent.getCurrentMatchPoint().getPrimieraValue()) {
            number++;
        }
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        opponentPrimieraPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(opponentPrimieraPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            opponentPrimieraPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        pointX += pointWidth;

        // create scopa score
        number = opponent.getCurrentMatchPoint().getScopaValue();
        rectangle = new Rectangle(pointX, pointY, rectangleWidth, rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        rectangle.setColor(CGConstant.COLOR_YELLOW);
        rectangle.setRotation(45.0f);
        rectangle.setVisible(false);
        viewParent.attachChild(rectangle);
        opponentScopaPointButton = new CGHelperButton(pointX, buttonY, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion,
                String.valueOf(number), String.valueOf(number), String.valueOf(number),
                CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
        viewParent.attachChild(opponentScopaPointButton);
        if (number > 0) {
            rectangle.setVisible(true);
            opponentScopaPointButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
        secondNumber = player.getCurrentMatchPoint().getScopaValue();
        // The same rule as the player row: the column is disabled only when both scopa values are
        // 0. The check order does not matter, since both are compared with zero.
        if (secondNumber == 0 && number == 0) {
            opponentScopaPointButton.setState(CGHelperButton.ButtonState.DISABLED);
        }
        pointX += pointWidth;

        // create total point
        text = new Text(pointX, buttonY, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25),
                String.valueOf(opponent.getCurrentMatchPoint().getTotalPoint()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        text.setColor(CGConstant.COLOR_RED);
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        viewParent.attachChild(text);
    }

    // start timer
    private void startTimer() {
        // create timer
        this.timeRemaining = 30;
        // Counts down from 30, one tick per second. Each tick decrements the count, hides the
        // screen when it reaches 0, and plays the timer sound from 10 down to 0 (11 plays in all).
        // The handler is re-armed only while seconds remain, so it goes idle after the tick that
        // reaches 0.
        this.timerHandler = new TimerHandler(1.0f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // update last seconds
                SPEndMatchView.this.timeRemaining--;

                // check time
                if (SPEndMatchView.this.timeRemaining == 0) {
                    // Once hiding begins, onModifierStarted unregisters this handler, so no
                    // further ticks follow.
                    SPEndMatchView.this.hide();
                }

                // check remaining seconds
                if (SPEndMatchView.this.timeRemaining <= 10) {
                    // Sound plays on every tick at or below 10, including the final one that
                    // triggers hide.
                    CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.TIMER);
                }

                // reset timer
                if (SPEndMatchView.this.timeRemaining > 0) {
                    // The two-argument TimerHandler does not reset by itself, so it is re-armed
                    // here for another second.
                    SPEndMatchView.this.timerHandler.reset();
                }
            }
        });
        // Registered with the engine, so ticks follow the engine clock on its update thread.
        CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(this.timerHandler);
    }

    // stop timer
    private void stopTimer() {
        if (this.timerHandler != null) {
            // Only unregisters. timerHandler keeps its reference and timeRemaining keeps its
            // value, and a repeat call just repeats the unregister.
            CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(this.timerHandler);
        }
    }

    // IDetalViewListener
    public void onDetailViewHidden(SPDetailView detailView) {
        // Clears the field only when the hidden view is the current one, so a notice from an older
        // view does not drop a newer reference.
        if (detailView == this.detailView) {
            this.detailView = null;
        }
    }

    // IHelperButtonListener
    public boolean onHelperButtonTouch(CGHelperButton helperButton, CGHelperButton.ButtonState buttonState) {
        // Stays false when the guard blocks the tap, when no branch matches, or when a disabled
        // scopa button is tapped.
        boolean result = false;

        // check if helper alerts and detail view are not already displayed
        if (CGHelperAlert.getIsHelperAlertDisplayed() == false && SPDetailView.getIsDetailViewDisplayed() == false) {
            // check button
            if (helperButton == continueButton) {
                // touch sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // hide view
                this.hide();
                // Continue only plays the click and hides the view through the base class.
                result = true;
            } else if (helperButton == cartePointButton || helperButton == playerCartePointButton || helperButton == opponentCartePointButton) {
                // touch sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // create carte detail view
                this.detailView = new SPDetailView(this);
                // Detail kinds 1 to 5 map to carte, denari, settebello, primiera and scopa, in
                // branch order. Each tap builds a fresh SPDetailView with this view as its
                // listener. The guard above refuses taps while SPDetailView reports one as
                // displayed.
                this.detailView.updateView(1, player, opponent);
                result = true;
            } else if (helperButton == denariPointButton || helperButton == playerDenariPointButton || helperButton == opponentDenariPointButton) {
                // touch sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // create denari detail view
                this.detailView = new SPDetailView(this);
                this.detailView.updateView(2, player, opponent);
                result = true;
            } else if (helperButton == settebelloPointButton || helperButton == playerSettebelloPointButton || helperButton == opponentSettebelloPointButton) {
                // touch sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // create settebello detail view
                this.detailView = new SPDetailView(this);
                this.detailView.updateView(3, player, opponent);
                result = true;
            } else if (helperButton == primieraPointButton || helperButton == playerPrimieraPointButton || helperButton == opponentPrimieraPointButton) {
                // touch sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // create primiera detail view
                this.detailView = new SPDetailView(this);
                this.detailView.updateView(4, player, opponent);
                result = true;
            } else if (helperButton == scopaPointButton || helperButton == playerScopaPointButton || helperButton == opponentScopaPointButton) {
                // check state
                if (buttonState != CGHelperButton.ButtonState.DISABLED) {
                    // touch sound
                    CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                    // create scopa detail view
                    this.detailView = new SPDetailView(this);
                    // Reached only when the scopa button is not DISABLED, so a column with no
                    // scopa on either side opens nothing and plays no click.
                    this.detailView.updateView(5, player, opponent);
                    result = true;
                }
            }
        }

        // return true if touch has been handled
        return result;
    }

    // IModifierListener
    public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) {
        // check modifier
        if (pModifier == this.hideModifier) {
            // stop timer
            this.stopTimer();
        }

        // call super
        super.onModifierStarted(pModifier, pItem);
    }

    /**
     * Starts the countdown only after the show animation has finished, and only in multiplayer;
     * single-player screens wait for the continue button. This pairs with onModifierStarted, which
     * stops the timer as soon as the hide animation starts, whether hide came from the continue
     * button or from the countdown. The super call runs after the check so the base handling still
     * happens.
     */
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        // check modifier
        if (pModifier == this.showModifier) {
            // check if multiplayer game is running
            if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                // start timer
                this.startTimer();
            }
        }

        // call super
        super.onModifierFinished(pModifier, pItem);
    }
}
