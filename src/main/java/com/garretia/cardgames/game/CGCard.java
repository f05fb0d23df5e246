/*
 * Draws a playing card as an AndEngine entity with two child sprites, a face image and a back
 * shirt. Both sprites turn about their vertical axis, so at any moment one faces the viewer and
 * the other is edge-on. Each animate method builds a chain of modifiers that names this card as
 * listener. onModifierFinished identifies each finished stage by comparing it with the stored
 * modifier fields, starts the next stage from parameters saved in fields, and at the end notifies
 * the animation listener. Deck changes resize and retexture both sprites, and destroy tears the
 * card down on the engine update thread.
 */
package com.garretia.cardgames.game;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.view.CGLastMoveView;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineInOut;

/**
 * The card listens to its own stage modifiers and to deck changes. Only the suit-and-value
 * constructor, and the constructors that delegate to it, register with the deck manager.
 */
public class CGCard extends Entity implements
        IEntityModifier.IEntityModifierListener,
        CGDeckManager.IDeckManagerListener {

    public enum CardSuit {
        COPPE, DENARI, BASTONI, SPADE
    }

    /**
     * DOWN shows the shirt. A new card starts DOWN, with the shirt at rotation 0 (facing) and the
     * image at 270 (edge-on).
     */
    public enum CardFace {
        DOWN, UP
    }

    /**
     * ROTATED turns the whole card 90 degrees in the screen plane. Face flips are different: they
     * turn the child sprites about their vertical axis.
     */
    public enum CardOrientation {
        NORMAL, ROTATED
    }

    /**
     * HIGHLIGHTED loops the image tint between the default and selected colors. SELECTED and
     * SPECIAL hold the selected tint steadily.
     */
    public enum CardStatus {
        DEFAULT, HIGHLIGHTED, SELECTED, SPECIAL
    }

    /**
     * Fires on ACTION_UP over the face sprite. This needs its touch area to be registered through
     * setTouchEnabled, and no helper menu, alert or last-move view may be shown.
     */
    public interface IOnCardTouchListener {
        public void onCardDidReceiveTouch(final CGCard card);
    }

    /**
     * Each callback fires when the last stage of the matching animate method ends. animateScopaTo
     * reuses the move-to field, so its end reports through onCardMoveToAnimationFinished. The
     * shuffle callback comes only from the card flagged as first shuffler.
     */
    public interface IOnCardAnimationListener {
        public void onCardMoveToAnimationFinished(final CGCard card);

        public void onCardMoveAndFlipAnimationFinished(final CGCard card);

        public void onCardFlipAndMoveAnimationFinished(final CGCard card);

        public void onCardBriscolaAnimationFinished(final CGCard card);

        public void onCardShuffleAnimationFinished();
    }

    /**
     * One listener of each kind is held. A later setter replaces the earlier one, and destroy
     * clears both.
     */
    private IOnCardTouchListener touchListener;
    private IOnCardAnimationListener animationListener;

    public synchronized void setTouchListener(IOnCardTouchListener cardTouchListener) {
        touchListener = cardTouchListener;
    }

    public synchronized void setAnimationsListener(IOnCardAnimationListener cardAnimationListener) {
        animationListener = cardAnimationListener;
    }

    /**
     * The fire methods take the same instance lock as the setters, so a listener cannot be
     * replaced during a call. When no listener is set, the event is dropped.
     */
    public synchronized void fireOnCardDidReceiveTouch(final CGCard card) {
        if (touchListener != null) touchListener.onCardDidReceiveTouch(card);
    }

    public synchronized void fireOnCardMoveToAnimationFinished(final CGCard card) {
        if (animationListener != null) animationListener.onCardMoveToAnimationFinished(card);
    }

    public synchronized void fireOnCardMoveAndFlipAnimationFinished(final CGCard card) {
        if (animationListener != null) animationListener.onCardMoveAndFlipAnimationFinished(card);
    }

    public synchronized void fireOnCardFlipAndMoveAnimationFinished(final CGCard card) {
        if (animationListener != null) animationListener.onCardFlipAndMoveAnimationFinished(card);
    }

    public synchronized void fireOnBriscolaAnimationFinished(final CGCard card) {
        if (animationListener != null) animationListener.onCardBriscolaAnimationFinished(card);
    }

    public synchronized void fireOnCardShufflingAnimationFinished() {
        if (animationListener != null) animationListener.onCardShuffleAnimationFinished();
    }


    /**
     * Fixed at construction. createImage and onDeckChange use them to pick the face texture
     * region.
     */
    private CardSuit suit;
    private int value;
    private CardFace face = CardFace.DOWN;
    private CardOrientation orientation = CardOrientation.NORMAL;
    private CardStatus status = CardStatus.DEFAULT;

    /**
     * The two tint endpoints for status. The highlight loop fades between them, and SELECTED or
     * SPECIAL apply the second one directly.
     */
    private Color defaultColor = Color.WHITE;
    private Color selectedColor = CGConstant.COLOR_YELLOW;

    /**
     * Both are children of the card. The shirt is created only by the suit-and-value constructor,
     * so it stays null on cards built with an explicit parent.
     */
    private Sprite image;
    private Sprite shirt;

    /**
     * The multi-stage animations save these parameters, and onModifierFinished reads them again to
     * build later stages. They are shared, so a card must run only one multi-stage animation at a
     * time; a later call overwrites values that an earlier chain still needs.
     */
    private float moveDuration;
    private float flipDuration;
    private float afterFlipDelay;
    private float newX;
    private float newY;
    private boolean withSound;

    /**
     * Set on one card of a shuffling group, so that only that card reports the end of the shuffle.
     * onModifierFinished clears it once it has reported.
     */
    private boolean isFirstCardShuffling=false;

    public boolean isFirstCardShuffling() {
        return isFirstCardShuffling;
    }

    public void setFirstCardShuffling(boolean isFirstCardShuffling) {
        this.isFirstCardShuffling = isFirstCardShuffling;
    }

    /**
     * Each field holds the latest chain of its kind, so onModifierFinished can tell by equality
     * which stage ended. Fields ending in 1 are first stages, registered by the animate methods.
     * Fields ending in 2 and 3 are started from onModifierFinished.
     */
    private SequenceEntityModifier shuffleToModifier;
    private SequenceEntityModifier moveToModifier;
    private SequenceEntityModifier moveAndFlipFaceDownToFaceUpModifier1;
    private SequenceEntityModifier moveAndFlipFaceDownToFaceUpModifier2;
    private SequenceEntityModifier moveAndFlipFaceUpToFaceDownModifier1;
    private SequenceEntityModifier moveAndFlipFaceUpToFaceDownModifier2;
    private SequenceEntityModifier flipFaceUpToFaceDownAndMoveModifier1;
    private SequenceEntityModifier flipFaceUpToFaceDownAndMoveModifier2;
    private SequenceEntityModifier flipFaceDownToFaceUpAndMoveModifier1;
    private SequenceEntityModifier flipFaceDownToFaceUpAndMoveModifier2;
    private SequenceEntityModifier briscolaModifier1;
    private SequenceEntityModifier briscolaModifier2;
    private SequenceEntityModifier briscolaModifier3;


    /**
     * An endless tint loop, registered on the image while the status is HIGHLIGHTED. It is created
     * only by the suit-and-value constructor.
     */
    private LoopEntityModifier highlightModifier;

    public CardSuit getSuit() {
        return suit;
    }

    public int getValue() {
        return value;
    }

    public CardFace getFace() {
        return face;
    }

    public CardOrientation getOrientation() {
        return orientation;
    }

    public CardStatus getStatus() {
        return status;
    }

    /* Constructors */
    public CGCard(CardSuit suit, int value, float x, float y) {
        // The size comes from the deck currently selected in the deck manager. onDeckChange keeps
        // it in step afterwards.
        super(x, y, CGDeckManager.getInstance().getDeckSelectedWidth(), CGDeckManager.getInstance().getDeckSelectedHeight());

        // add to deck manager listener
        CGDeckManager.getInstance().addListener(this);

        // Set suit and value
        this.suit = suit;
        // Must be set before createImage below, because it picks the face texture region from suit
        // and value.
        this.value = value;

        // Create shirt
        createShirt();

        // Create image
        createImage();

        // Create status modifier
        createStatusModifier();

        // Set z index
        setZIndex(CGConstant.CARD_ZINDEX);

        // Add to parent scene
        CGGameManager.getParentScene().attachChild(this);
    }

    /**
     * Builds a face-only card of the given size on the given parent. It gets no shirt, no
     * highlight modifier and no deck-manager registration, so its size does not follow deck
     * changes. The image starts edge-on at 270 degrees until setFace(UP) turns it to 0.
     */
    public CGCard(CGCardSerializable cardSerializable, float x, float y, float width, float height, Entity parent, int zIndex) {
        super(x, y, width, height);

        // Set suit and value
        this.suit = cardSerializable.getSuit();
        this.value = cardSerializable.getValue();

        // Create image
        createImage();

        // Set z index
        setZIndex(zIndex);

        // Add to parent
        parent.attachChild(this);
    }

    /**
     * Same as the sized constructor, but takes the current deck's size. It too has no shirt and is
     * not registered for deck changes.
     */
    public CGCard(CGCardSerializable cardSerializable, float x, float y, Entity parent, int zIndex) {
        super(x, y, CGDeckManager.getInstance().getDeckSelectedWidth(), CGDeckManager.getInstance().getDeckSelectedHeight());

        // Set suit and value
        this.suit = cardSerializable.getSuit();
        this.value = cardSerializable.getValue();

        // Create image
        createImage();

        // Set z index
        setZIndex(zIndex);

        // Add to parent
        parent.attachChild(this);
    }

    /**
     * Orientation is applied after the full build, so ROTATED turns the finished card 90 degrees
     * in the plane.
     */
    public CGCard(CardSuit suit, int value, float x, float y, CardOrientation orientation) {
        this(suit, value, x, y);

        // Set card orientation
        setOrientation(orientation);
    }

    /**
     * Rebuilds a full card from a saved suit and value through the suit-and-value constructor, so
     * it gets a shirt, the highlight loop and deck registration.
     */
    public CGCard(CGCardSerializable cardSerializable, float x, float y) {
        this(cardSerializable.getSuit(), cardSerializable.getValue(), x, y);
    }

    /**
     * Delegates to the full serializable constructor, then applies the orientation to the finished
     * card.
     */
    public CGCard(CGCardSerializable cardSerializable, float x, float y, CardOrientation orientation) {
        this(cardSerializable, x, y);

        // Set card orientation
        setOrientation(orientation);
    }

    /* Public Interface */
    public void setFace(CardFace face) {
        // Setting the current face again changes nothing. Sprite rotations are about the vertical
        // axis: 0 shows a sprite and 90 leaves it edge-on. The chosen side ends at 0 and the other
        // side at 90, and a missing shirt is skipped.
        if (this.face != face) {

            // Set face
            this.face = face;

            // Set sprite
            switch (this.face) {
                case UP: {
                    // Set image rotation
                    image.setRotation(0);

                    // Set shirt rotation
                    if (shirt != null) shirt.setRotation(90);
                    break;
                }
                case DOWN: {
                    // Set image rotation
                    image.setRotation(90);

                    // Set shirt rotation
                    if (shirt != null) shirt.setRotation(0);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void setOrientation(CardOrientation orientation) {
        // Only the card entity's own in-plane rotation changes. The face and shirt keep their flip
        // angles, and setting the current orientation again does nothing.
        if (this.orientation != orientation) {

            // Set orientation
            this.orientation = orientation;

            // Set rotation
            switch (this.orientation) {
                case NORMAL: {
                    // Set card rotation
                    setRotation(0);
                    break;
                }
                case ROTATED: {
                    // Set card rotation
                    setRotation(90);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A face-down card is always coerced to DEFAULT, so a hidden card cannot be highlighted or
     * selected. Passing the current status changes nothing.
     */
    public void setStatus(CardStatus status) {
        // Prevent bad card status
        if (face == CardFace.DOWN) status = CardStatus.DEFAULT;

        if (this.status != status) {

            // Set status
            this.status = status;

            // Set image color
            switch (this.status) {
                case DEFAULT: {
                    // unregister highlight modifier
                    image.unregisterEntityModifier(highlightModifier);
                    // Rewinds the loop, so the next HIGHLIGHTED starts again from the default
                    // color instead of resuming mid-fade.
                    highlightModifier.reset();

                    // Set default color
                    image.setColor(defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue(), defaultColor.getAlpha());
                    break;
                }
                // The color is put back to default first. The loop then drives it to selected and
                // back, one full cycle taking twice CARD_HIGHLIGHTTIME.
                case HIGHLIGHTED: {
                    // Set default color to prevent color mixing
                    image.setColor(defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue(), defaultColor.getAlpha());

                    // register highlight modifier
                    image.registerEntityModifier(highlightModifier);
                    break;
                }
                case SELECTED: {
                    // unregister highlight modifier
                    image.unregisterEntityModifier(highlightModifier);
                    highlightModifier.reset();

                    // Set selected color
                    image.setColor(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(), selectedColor.getAlpha());
                    break;
                }
                // Applies the selected tint directly and leaves the highlight loop as it is.
                case SPECIAL: {
                    // Set selected color
                    image.setColor(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(), selectedColor.getAlpha());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Registers or unregisters the face sprite, not the card entity, with the game manager's
     * scene. Touches are therefore hit-tested against the image's area.
     */
    public void setTouchEnabled(boolean isEnabled) {
        if (isEnabled) CGGameManager.getParentScene().registerTouchArea(image);
        else CGGameManager.getParentScene().unregisterTouchArea(image);
    }

    /**
     * The three z-order methods differ only in the CGConstant level they set. Each re-sorts the
     * game manager's parent scene so the new order takes effect at once.
     */
    public void bringToFront() {
        // Set z index
        setZIndex(CGConstant.CARDFRONT_ZINDEX);

        // Sort children
        CGGameManager.getParentScene().sortChildren();
    }

    public void sendToBack() {
        // Set z index
        setZIndex(CGConstant.CARD_ZINDEX);

        // Sort children
        CGGameManager.getParentScene().sortChildren();
    }

    /**
     * The briscola animation uses this to put the turned-up card beneath the others before it
     * slides to its final place.
     */
    public void sendLast() {
        // Set z index
        setZIndex(CGConstant.CARDBACK_ZINDEX);

        // Sort children
        CGGameManager.getParentScene().sortChildren();
    }

    /**
     * For example, value 7 of DENARI gives "7 DENARI".
     */
    public String description() {
        return String.valueOf(this.value) + " " + this.suit;
    }

    /**
     * The deck listener and both card listeners are dropped immediately. Detaching and disposing
     * the sprites and the card are queued on the engine update thread, so the scene graph is not
     * changed while it is being updated or drawn.
     */
    public void destroy() {
        // Remove from deck manager listener
        CGDeckManager.getInstance().removeListener(this);

        // Remove listeners
        touchListener = null;
        animationListener = null;

        // Un-register touch area
        if (image != null) {
            // Unregistered at once, so no further touch reaches a card that is about to be
            // disposed.
            CGGameManager.getParentScene().unregisterTouchArea(image);

            // Detach card front
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    image.detachSelf();
                    image.dispose();
                    image = null;
                }
            });
        }

        // Detach card back
        if (shirt != null) {
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    shirt.detachSelf();
                    shirt.dispose();
                    shirt = null;
                }
            });
        }

        // Detach card
        CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachChildren();
                detachSelf();
                dispose();
            }
        });
    }

    /* Private Interface */
    private void createShirt() {
        // Get card shirt texture region
        ITextureRegion textureRegion = CGDeckManager.getInstance().getCardShirtRegion();

        // Create sprite
        shirt = new Sprite(getWidth() * 0.5f, getHeight() * 0.5f, getWidth(), getHeight(), textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager()) {
            @Override
            protected void applyRotation(GLState pGLState) {
                final float rotation = this.mRotation;

                // A zero rotation skips the matrix work. Otherwise the matrix is moved to the
                // rotation center (a fraction of the size), rotated about the Y axis, and moved
                // back. The flip therefore pivots on the sprite's center line, and at 90 or 270
                // degrees the sprite is seen edge-on.
                if (rotation != 0) {
                    final float rotationCenterX = this.mRotationCenterX * getWidth();
                    final float rotationCenterY = this.mRotationCenterY * getHeight();

                    pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
                    pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0);
                    pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
                }
            }
        };

        // Attach shirt
        attachChild(shirt);
    }

    /**
     * Uses the same Y-axis rotation as the shirt and also handles touches. It starts at 270
     * degrees, edge-on, so a new card shows only its shirt, and every flip reveals the face by
     * animating 270 to 360.
     */
    private void createImage() {
        // Get card image texture region
        ITextureRegion textureRegion = CGDeckManager.getInstance().getCardImageRegion(suit, value);

        // Create sprite
        image = new Sprite(getWidth() * 0.5f, getHeight() * 0.5f, getWidth(), getHeight(), textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager()) {
            @Override
            protected void applyRotation(GLState pGLState) {
                final float rotation = this.mRotation;

                if (rotation != 0) {
                    final float rotationCenterX = this.mRotationCenterX * getWidth();
                    final float rotationCenterY = this.mRotationCenterY * getHeight();

                    pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
                    pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0);
                    pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
                }
            }

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Returning false while a helper menu, alert or last-move view is shown leaves the
                // touch to them. Otherwise every action is consumed, but only ACTION_UP notifies
                // the touch listener, so a tap fires once.
                boolean result = true;

                if (CGHelperMenu.getIsHelperMenuDisplayed() || CGHelperAlert.getIsHelperAlertDisplayed() || CGLastMoveView.getIsLastMoveViewDisplayed()) {
                    result = false;
                } else {
                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                        // Fire on card did receive touch
                        fireOnCardDidReceiveTouch(CGCard.this);
                    }
                }

                return result;
            }
        };

        // Set image rotation
        image.setRotation(270);

        // Attach image
        attachChild(image);
    }

    /**
     * One cycle fades from default to selected and back, each half lasting CARD_HIGHLIGHTTIME. The
     * loop repeats it until setStatus unregisters it.
     */
    private void createStatusModifier() {
        // Create high light modifier
        ColorModifier colorModifier1 = new ColorModifier(CGConstant.CARD_HIGHLIGHTTIME, defaultColor, selectedColor);
        ColorModifier colorModifier2 = new ColorModifier(CGConstant.CARD_HIGHLIGHTTIME, selectedColor, defaultColor);
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(colorModifier1, colorModifier2);
        highlightModifier = new LoopEntityModifier(sequenceEntityModifier);
    }


    /**
     * After the delay, slides with sine easing from the position held at call time to newX, newY.
     * The start is read now, not when the delay ends. When the chain ends, onModifierFinished
     * records NORMAL and fires onCardMoveToAnimationFinished.
     */
    public void animateMoveTo(float delay, float duration, float newX, float newY, boolean withSound) {
        DelayModifier moveToDelayModifier = new DelayModifier(delay);

        MoveModifier moveModifier;

        // Only the move carries the sound listener, so the move sound plays when the slide starts
        // after the delay, not at call time.
        if (withSound) {
            moveModifier = new MoveModifier(duration, this.getX(), this.getY(), newX, newY, moveModifierListener, EaseSineInOut.getInstance());
        } else {
            moveModifier = new MoveModifier(duration, this.getX(), this.getY(), newX, newY, EaseSineInOut.getInstance());
        }

        if (this.orientation == CGCard.CardOrientation.ROTATED) {
            // Rotation and move share one duration and run in parallel, so a ROTATED card
            // straightens from 90 to 0 while it travels.
            RotationModifier rotationModifier = new RotationModifier(duration, 90, 0);
            ParallelEntityModifier parallelModifier = new ParallelEntityModifier(rotationModifier, moveModifier);
            moveToModifier = new SequenceEntityModifier(this, moveToDelayModifier, parallelModifier);
        } else {
            moveToModifier = new SequenceEntityModifier(this, moveToDelayModifier, moveModifier);
        }

        // Registered on the card entity itself. The chain names this card as listener, which is
        // how onModifierFinished learns that it ended.
        this.registerEntityModifier(moveToModifier);
    }

    /**
     * Picks the chain from the current face. Face and orientation change only when the move stage
     * ends, and the flip then runs as a second stage started from onModifierFinished.
     */
    public void animateMoveAndFlip(float delay, float moveDuration, float newX, float newY, float afterMoveDelay, float flipDuration, boolean withSound) {
        if (this.face == CardFace.DOWN) {
            animateMoveAndFlipFaceDownToFaceUp(delay, moveDuration, newX, newY, afterMoveDelay, flipDuration, withSound);
        } else {
            animateMoveAndFlipFaceUpToFaceDown(delay, moveDuration, newX, newY, afterMoveDelay, flipDuration, withSound);
        }
    }

    /**
     * Reverse order of animateMoveAndFlip: it flips first, then waits afterFlipDelay and moves to
     * the saved target.
     */
    public void animateFlipAndMove(float delay, float flipDuration, float afterFlipDelay, float moveDuration, float newX, float newY, boolean withSound) {
        if (this.face == CardFace.DOWN) {
            animateFlipFaceDownToFaceUpAndMove(delay, flipDuration, afterFlipDelay, moveDuration, newX, newY, withSound);
        } else {
            animateFlipFaceUpToFaceDownAndMove(delay, flipDuration, afterFlipDelay, moveDuration, newX, newY, withSound);
        }
    }

    /**
     * Like animateMoveTo without the rotation, but with sound it plays the scopa sound. It stores
     * into moveToModifier, so its end is handled as a move-to: orientation becomes NORMAL and
     * onCardMoveToAnimationFinished fires.
     */
    public void animateScopaTo(float delay, float duration, float newX, float newY, boolean withSound) {
        DelayModifier moveToDelayModifier = new DelayModifier(delay);

        MoveModifier moveModifier;

        if (withSound) {
            moveModifier = new MoveModifier(duration, this.getX(), this.getY(), newX, newY, scopaModifierListener, EaseSineInOut.getInstance());
        } else {
            moveModifier = new MoveModifier(duration, this.getX(), this.getY(), newX, newY, EaseSineInOut.getInstance());
        }

        moveToModifier = new SequenceEntityModifier(this, moveToDelayModifier, moveModifier);
        this.registerEntityModifier(moveToModifier);
    }

    /**
     * Runs three stages. First it moves to the table area, then flips face up. Finally it goes
     * behind the other cards and slides to newX, newY while turning 90 degrees;
     * onCardBriscolaAnimationFinished fires after this third stage.
     */
    public void animateBriscolaTo(float delay, float moveDuration, float newX, float newY, float afterMoveDelay, float flipDuration, boolean withSound) {
        animateBriscola(delay, moveDuration, newX, newY, afterMoveDelay, flipDuration, withSound);
    }

    /**
     * Goes out to newX, newY and back to the position held at call time, each leg lasting
     * duration. For example, delay 0.1 with duration 0.2 brings the card home at 0.5. With sound,
     * the move sound plays at the start of both legs.
     */
    public void animateShuffleTo(float delay, float duration, float newX, float newY, boolean withSound) {
        DelayModifier shuffleToDelayModifier = new DelayModifier(delay);

        MoveModifier moveModifier1;
        MoveModifier moveModifier2;

        if (withSound) {
            moveModifier1 = new MoveModifier(duration, this.getX(), this.getY(), newX, newY, moveModifierListener, EaseSineInOut.getInstance());
            // The return leg targets the position captured at call time, so the card ends where it
            // started.
            moveModifier2 = new MoveModifier(duration, newX, newY, this.getX(), this.getY(), moveModifierListener, EaseSineInOut.getInstance());
        } else {
            moveModifier1 = new MoveModifier(duration, this.getX(), this.getY(), newX, newY, EaseSineInOut.getInstance());
            moveModifier2 = new MoveModifier(duration, newX, newY, this.getX(), this.getY(), EaseSineInOut.getInstance());
        }

        shuffleToModifier = new SequenceEntityModifier(this, shuffleToDelayModifier, moveModifier1, moveModifier2);
        this.registerEntityModifier(shuffleToModifier);
    }

    /* Private Interface */
    private void animateMoveAndFlipFaceDownToFaceUp(float delay, float moveDuration, float newX, float newY, float afterMoveDelay, float flipDuration, boolean withSound) {
        // Set flip duration
        this.flipDuration = flipDuration;
        // Only flipDuration and withSound are saved. The flip stage started later in
        // onModifierFinished runs in place, so it needs no target.
        this.withSound = withSound;

        // Move card
        DelayModifier delayModifier1 = new DelayModifier(delay);

        MoveModifier moveModifier;

        if (withSound) {
            moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), newX, newY, moveModifierListener, EaseSineInOut.getInstance());
        } else {
            moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), newX, newY, EaseSineInOut.getInstance());
        }

        // The trailing delay belongs to stage 1, so the flip begins afterMoveDelay after arrival.
        // Example: delay 0, moveDuration 0.3, afterMoveDelay 0.2 and flipDuration 0.1 give arrival
        // at 0.3, the shirt flip from 0.5 to 0.6, the face from 0.6 to 0.7, and then the callback.
        DelayModifier delayModifier2 = new DelayModifier(afterMoveDelay);

        // A ROTATED card straightens during the move. onModifierFinished then records NORMAL.
        if (this.orientation == CGCard.CardOrientation.ROTATED) {
            RotationModifier rotationModifier = new RotationModifier(moveDuration, 90, 0);
            ParallelEntityModifier parallelModifier = new ParallelEntityModifier(rotationModifier, moveModifier);
            moveAndFlipFaceDownToFaceUpModifier1 = new SequenceEntityModifier(this, delayModifier1, parallelModifier, delayModifier2);
        } else {
            moveAndFlipFaceDownToFaceUpModifier1 = new SequenceEntityModifier(this, delayModifier1, moveModifier, delayModifier2);
        }

        this.registerEntityModifier(moveAndFlipFaceDownToFaceUpModifier1);
    }

    /**
     * Mirror of the face-down case: the same move stage, but when it ends onModifierFinished turns
     * the image away and brings the shirt in.
     */
    private void animateMoveAndFlipFaceUpToFaceDown(float delay, float moveDuration, float newX, float newY, float afterMoveDelay, float flipDuration, boolean withSound) {
        // Set flip duration
        this.flipDuration = flipDuration;
        this.withSound = withSound;

        // Move card
        DelayModifier delayModifier1 = new DelayModifier(delay);

        MoveModifier moveModifier;

        if (withSound) {
            moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), newX, newY, moveModifierListener, EaseSineInOut.getInstance());
        } else {
            moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), newX, newY, EaseSineInOut.getInstance());
        }

        DelayModifier delayModifier2 = new DelayModifier(afterMoveDelay);

        if (this.orientation == CGCard.CardOrientation.ROTATED) {
            RotationModifier rotationModifier = new RotationModifier(moveDuration, 90, 0);
            ParallelEntityModifier parallelModifier = new ParallelEntityModifier(rotationModifier, moveModifier);
            moveAndFlipFaceUpToFaceDownModifier1 = new SequenceEntityModifier(this, delayModifier1, parallelModifier, delayModifier2);
        } else {
            moveAndFlipFaceUpToFaceDownModifier1 = new SequenceEntityModifier(this, delayModifier1, moveModifier, delayModifier2);
        }

        this.registerEntityModifier(moveAndFlipFaceUpToFaceDownModifier1);
    }

    /**
     * Stage 1 runs on the sprites. After the delay the shirt turns edge-on. The image waits delay
     * plus flipDuration, then turns from 270 to 360 just as the shirt finishes. Example: delay 0.2
     * and flipDuration 0.15 give the shirt from 0.2 to 0.35 and the image from 0.35 to 0.5. The
     * move parameters are saved for stage 2, and orientation is left as it is.
     */
    private void animateFlipFaceDownToFaceUpAndMove(float delay, float flipDuration, float afterFlipDelay, float moveDuration, float newX, float newY, boolean withSound) {
        // Store animation parameters
        this.flipDuration = flipDuration;
        this.afterFlipDelay = afterFlipDelay;
        this.moveDuration = moveDuration;
        this.newX = newX;
        this.newY = newY;
        this.withSound = withSound;

        // Flip card
        DelayModifier delayModifier1 = new DelayModifier(delay);

        RotationModifier flipModifier1;

        if (withSound) {
            flipModifier1 = new RotationModifier(flipDuration, 0, 90, flipModifierListener);
        } else {
            flipModifier1 = new RotationModifier(flipDuration, 0, 90);
        }

        SequenceEntityModifier sequenceModifier = new SequenceEntityModifier(this, delayModifier1, flipModifier1);
        shirt.registerEntityModifier(sequenceModifier);

        // Only the image chain is stored in the stage field, so only its end starts stage 2. The
        // shirt chain also ends in onModifierFinished but matches no field.
        DelayModifier delayModifier2 = new DelayModifier(delay + flipDuration);
        RotationModifier flipModifier2 = new RotationModifier(flipDuration, 270, 360, this);
        flipFaceDownToFaceUpAndMoveModifier1 = new SequenceEntityModifier(this, delayModifier2, flipModifier2);
        image.registerEntityModifier(flipFaceDownToFaceUpAndMoveModifier1);
    }

    /**
     * Mirror of the face-down flip: the image turns away first, the shirt turns in, and stage 2
     * then moves the card.
     */
    private void animateFlipFaceUpToFaceDownAndMove(float delay, float flipDuration, float afterFlipDelay, float moveDuration, float newX, float newY, boolean withSound) {
        // Store animation parameters
        this.flipDuration = flipDuration;
        this.afterFlipDelay = afterFlipDelay;
        this.moveDuration = moveDuration;
        this.newX = newX;
        this.newY = newY;
        this.withSound = withSound;

        // Flip card
        DelayModifier delayModifier1 = new DelayModifier(delay);

        RotationModifier flipModifier1;

        if (withSound) {
            flipModifier1 = new RotationModifier(this.flipDuration, 0, 90, flipModifierListener);
        } else {
            flipModifier1 = new RotationModifier(this.flipDuration, 0, 90);
        }

        SequenceEntityModifier sequenceModifier = new SequenceEntityModifier(this, delayModifier1, flipModifier1);
        image.registerEntityModifier(sequenceModifier);

        DelayModifier delayModifier2 = new DelayModifier(this.flipDuration + delay);
        RotationModifier flipModifier2 = new RotationModifier(this.flipDuration, 270, 360, this);
        flipFaceUpToFaceDownAndMoveModifier1 = new SequenceEntityModifier(this, delayModifier2, flipModifier2);
        shirt.registerEntityModifier(flipFaceUpToFaceDownAndMoveModifier1);
    }

    /**
     * Stage 1 moves to the table-area point from the constants, not to newX, newY; those are saved
     * for stage 3. afterMoveDelay only extends stage 1 and is not saved.
     */
    private void animateBriscola(float delay, float moveDuration, float newX, float newY, float afterMoveDelay, float flipDuration, boolean withSound) {
        // Set flip duration
        this.flipDuration = flipDuration;
        this.moveDuration = moveDuration;
        this.withSound = withSound;

        // set newX, newY
        this.newX = newX;
        this.newY = newY;

        // Move card
        DelayModifier delayModifier1 = new DelayModifier(delay);

        // Create new x, y
        float tempNewX = CGMainActivity.getMainActivity().getConstant().getTableAreaX();
        float tempNewY = CGMainActivity.getMainActivity().getConstant().getTableAreaY();

        MoveModifier moveModifier;

        if (withSound) {
            moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), tempNewX, tempNewY, moveModifierListener, EaseSineInOut.getInstance());
        } else {
            moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), tempNewX, tempNewY, EaseSineInOut.getInstance());
        }

        DelayModifier delayModifier2 = new DelayModifier(afterMoveDelay);

        briscolaModifier1 = new SequenceEntityModifier(this, delayModifier1, moveModifier, delayModifier2);
        this.registerEntityModifier(briscolaModifier1);
    }

    /**
     * Nothing happens when a stage starts. Sounds come from the separate sound listeners on the
     * inner modifiers.
     */
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }

    /**
     * Called for every modifier created with this card as listener. That includes inner rotations
     * and sprite chains that are not kept in a field; these fall through every branch.
     */
    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

        // pItem is the entity the modifier ran on (the card, the image or the shirt). Each
        // finished stage is therefore removed from where it was registered before any next stage
        // is added.
        pItem.unregisterEntityModifier((IEntityModifier) pModifier);
        pModifier.reset();

        // Stages are recognized by equality with the stored fields. Each animate call reassigns
        // its field, so only the latest chain of a kind is recognized.
        if (pModifier.equals(shuffleToModifier)) {
            // Every shuffling card ends here, but only the flagged card reports, and only once.
            if (this.isFirstCardShuffling()) {
                setFirstCardShuffling(false);
                fireOnCardShufflingAnimationFinished();
            }
        } else if (pModifier.equals(moveToModifier)) {
            // Fix orientation
            this.orientation = CGCard.CardOrientation.NORMAL;

            // Fire finish delegate
            fireOnCardMoveToAnimationFinished(this);
        } else if (pModifier.equals(moveAndFlipFaceDownToFaceUpModifier1)) {
            // Fix orientation
            this.orientation = CardOrientation.NORMAL;

            // Fix face
            this.face = CGCard.CardFace.UP;

            // Flip shirt away
            RotationModifier rotationModifier;

            // The stage-2 flip: the shirt turns edge-on over flipDuration while the image waits
            // flipDuration, then turns in from 270 to 360. The face field already reads UP when
            // the flip begins.
            if (withSound) {
                rotationModifier = new RotationModifier(flipDuration, 0f, 90f, flipModifierListener);
            } else {
                rotationModifier = new RotationModifier(flipDuration, 0f, 90f);
            }

            shirt.registerEntityModifier(rotationModifier);

            // show card image
            DelayModifier delayModifier = new DelayModifier(flipDuration);
            RotationModifier flipModifier2 = new RotationModifier(flipDuration, 270, 360, this);

            moveAndFlipFaceDownToFaceUpModifier2 = new SequenceEntityModifier(this, delayModifier, flipModifier2);
            image.registerEntityModifier(moveAndFlipFaceDownToFaceUpModifier2);
        } else if (pModifier.equals(moveAndFlipFaceDownToFaceUpModifier2)) {
            // The image chain ends last, 2 × flipDuration after the move stage, so it alone
            // triggers the callback.
            fireOnCardMoveAndFlipAnimationFinished(this);
        } else if (pModifier.equals(moveAndFlipFaceUpToFaceDownModifier1)) {
            // Fix orientation
            this.orientation = CardOrientation.NORMAL;

            // Fix face
            this.face = CGCard.CardFace.DOWN;

            // Flip card image away
            RotationModifier rotationModifier;

            // Here the roles swap: the image turns edge-on and the shirt then turns in from 270 to
            // 360, while face already reads DOWN.
            if (withSound) {
                rotationModifier = new RotationModifier(flipDuration, 0f, 90f, flipModifierListener);
            } else {
                rotationModifier = new RotationModifier(flipDuration, 0f, 90f);
            }

            image.registerEntityModifier(rotationModifier);

            // show shirt
            DelayModifier delayModifier = new DelayModifier(flipDuration);
            RotationModifier flipModifier2 = new RotationModifier(flipDuration, 270, 360, this);

            moveAndFlipFaceUpToFaceDownModifier2 = new SequenceEntityModifier(this, delayModifier, flipModifier2);
            shirt.registerEntityModifier(moveAndFlipFaceUpToFaceDownModifier2);
        } else if (pModifier.equals(moveAndFlipFaceUpToFaceDownModifier2)) {
            fireOnCardMoveAndFlipAnimationFinished(this);
        } else if (pModifier.equals(flipFaceDownToFaceUpAndMoveModifier1)) {
            // Fix face
            this.face = CGCard.CardFace.UP;

            // Stage 2 starts from wherever the card now stands and uses the target saved when the
            // chain began, after waiting afterFlipDelay.
            DelayModifier delayModifier = new DelayModifier(afterFlipDelay);

            MoveModifier moveModifier;

            if (withSound) {
                moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), this.newX, this.newY, moveModifierListener, EaseSineInOut.getInstance());
            } else {
                moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), this.newX, this.newY, EaseSineInOut.getInstance());
            }

            flipFaceDownToFaceUpAndMoveModifier2 = new SequenceEntityModifier(this, delayModifier, moveModifier);
            this.registerEntityModifier(flipFaceDownToFaceUpAndMoveModifier2);
        } else if (pModifier.equals(flipFaceDownToFaceUpAndMoveModifier2)) {
            fireOnCardFlipAndMoveAnimationFinished(this);
        } else if (pModifier.equals(flipFaceUpToFaceDownAndMoveModifier1)) {
            // Fix face
            this.face = CGCard.CardFace.DOWN;

            DelayModifier delayModifier = new DelayModifier(afterFlipDelay);

            MoveModifier moveModifier;

            if (withSound) {
                moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), this.newX, this.newY, moveModifierListener, EaseSineInOut.getInstance());
            } else {
                moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), this.newX, this.newY, EaseSineInOut.getInstance());
            }

            flipFaceUpToFaceDownAndMoveModifier2 = new SequenceEntityModifier(this, delayModifier, moveModifier);
            this.registerEntityModifier(flipFaceUpToFaceDownAndMoveModifier2);
        } else if (pModifier.equals(flipFaceUpToFaceDownAndMoveModifier2)) {
            fireOnCardFlipAndMoveAnimationFinished(this);
        } else if (pModifier.equals(briscolaModifier1)) {
            // Fix face
            this.face = CGCard.CardFace.UP;

            // Flip shirt away
            RotationModifier flipModifier;

            // Briscola stage 2 is the same flip as in move-and-flip. The card stays at the table
            // area while it turns face up.
            if (withSound) {
                flipModifier = new RotationModifier(flipDuration, 0f, 90f, flipModifierListener);
            } else {
                flipModifier = new RotationModifier(flipDuration, 0f, 90f);
            }

            shirt.registerEntityModifier(flipModifier);

            // show card image
            DelayModifier delayModifier = new DelayModifier(flipDuration);
            RotationModifier flipModifier2 = new RotationModifier(flipDuration, 270, 360, this);

            briscolaModifier2 = new SequenceEntityModifier(this, delayModifier, flipModifier2);
            image.registerEntityModifier(briscolaModifier2);
        } else if (pModifier.equals(briscolaModifier2)) {
            // Send card to last
            sendLast();

            // Fix orientation
            this.orientation = CGCard.CardOrientation.ROTATED;

            // Move card to final position
            MoveModifier moveModifier;

            // Stage 3: the card is already behind the others via sendLast and recorded as ROTATED.
            // It slides from the table area to the saved target while turning from 0 to 90 over
            // moveDuration.
            if (withSound) {
                moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), this.newX, this.newY, moveModifierListener, EaseSineInOut.getInstance());
            } else {
                moveModifier = new MoveModifier(moveDuration, this.getX(), this.getY(), this.newX, this.newY, EaseSineInOut.getInstance());
            }

            RotationModifier rotationModifier = new RotationModifier(moveDuration, 0, 90);
            ParallelEntityModifier parallelModifier = new ParallelEntityModifier(rotationModifier, moveModifier);
            briscolaModifier3 = new SequenceEntityModifier(this, parallelModifier);
            this.registerEntityModifier(briscolaModifier3);
        } else if (pModifier.equals(briscolaModifier3)) {
            // Fire finish delegate
            fireOnBriscolaAnimationFinished(this);
        }
    }


    /**
     * The sound listeners sit only on inner move and flip modifiers, and each plays its sound when
     * that modifier starts. As field initializers they are set before the constructor body runs,
     * so they exist before any animation is built.
     */
    IEntityModifier.IEntityModifierListener moveModifierListener = new IEntityModifier.IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.MOVE);
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                                       IEntity pItem) {
        }
    };

    /**
     * Used only by animateScopaTo, in place of the move sound.
     */
    IEntityModifier.IEntityModifierListener scopaModifierListener = new IEntityModifier.IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.SCOPA);
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                                       IEntity pItem) {
        }
    };

    /**
     * Attached only to the first rotation of each flip, so a flip plays one sound, not two.
     */
    IEntityModifier.IEntityModifierListener flipModifierListener = new IEntityModifier.IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.FLIP);
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier,
                                       IEntity pItem) {
        }
    };

    // Delegate methods (IDeckManagerListener)
    @Override
    public void onDeckChange() {
        // Get deck size
        float width = CGDeckManager.getInstance().getDeckSelectedWidth();
        float height = CGDeckManager.getInstance().getDeckSelectedHeight();

        // Update card size
        setSize(width, height);

        // Update shirt
        shirt.setSize(width, height);
        // The sprites are re-centered at half the new size, as at creation, and take the new
        // deck's textures. The shirt is not null-checked; only cards built with a shirt register
        // for this callback.
        shirt.setPosition(width * 0.5f, height * 0.5f);
        shirt.setTextureRegion(CGDeckManager.getInstance().getCardShirtRegion());

        // Update image
        image.setSize(width, height);
        image.setPosition(width * 0.5f, height * 0.5f);
        image.setTextureRegion(CGDeckManager.getInstance().getCardImageRegion(this.suit, this.value));
    }

    // Getters
    public CGCardSerializable getSerializableCard() {
        // Only suit and value are kept. Face, orientation, status and position are not part of it,
        // and the serializable constructors rebuild a card from these two values.
        return new CGCardSerializable(this.suit, this.value);
    }
}
