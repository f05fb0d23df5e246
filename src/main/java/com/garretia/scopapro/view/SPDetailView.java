/*
 * Shows a detail panel comparing how the player and the opponent scored in one point category,
 * with each side's total, the cards behind it and a close button. The constructor builds the
 * background sprite, the two name labels and the close button, attaches itself to the menu parent
 * scene and raises a static displayed flag that other code can read through
 * getIsDetailViewDisplayed. updateView must run next: it picks the category, then lays out the
 * central label, the opponent row and the player row. Closing through the close button notifies
 * the listener and then calls destroy, which frees the cards and buttons and detaches the entities
 * on the update thread.
 */
package com.garretia.scopapro.view;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.cardgames.texture.MenuLeftTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.SPConstant;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.manager.SPGameManager;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * Draws into the view sprite's own coordinates, so all child positions are fractions of the
 * unscaled background size and scale together with it.
 */
public class SPDetailView extends Entity implements CGHelperButton.IHelperButtonListener
{
	/* Type of view */
	private int type;
	
	/* Players */
	private SPPlayer player;
	/**
	 * Both players are set only by updateView and read again when the napola cards are marked.
	 */
	private SPPlayer opponent;
	
	/* Cards points */
	private ArrayList<CGCard> playerCards;
	/**
	 * Holds the CGCard instances this view creates so that destroy can free each one; both lists
	 * are replaced on every updateView call.
	 */
	private ArrayList<CGCard> opponentCards;
	
	/* Buttons */
	private CGHelperButton playerPointButton;
	/**
	 * Both point buttons are LABEL buttons that show a score; touching them is not handled, and
	 * they are set to SELECTED to mark the side that wins the category.
	 */
	private CGHelperButton opponentPointButton;
	/**
	 * The only button whose touch closes the panel.
	 */
	private CGHelperButton closeButton;
	
	/* View */
	protected Sprite view;
	
	/* Parent */
	protected float height;
	
	/* Point texture */
	private ITextureRegion pointWhiteTextureRegion;
	/**
	 * The white region is the normal face of a point button and the yellow region its selected
	 * face.
	 */
	private ITextureRegion pointYellowTextureRegion;
	
	/* Labels */
	private Text playerNameLabel;
	/**
	 * The player's name sits near the bottom of the panel and the opponent's near the top, because
	 * child y grows upward from the bottom edge.
	 */
	private Text opponentNameLabel;
	/**
	 * Set by createPointLabels and read by both row builders, so createPointLabels must run before
	 * them: the arrows sit on the top and bottom edges of the central rectangle at pointAreaY ±
	 * pointHeight/2.
	 */
	private float pointAreaY;
	private float pointWidth;
	private float pointHeight;
	/**
	 * Side lengths of the small square that, rotated 45 degrees, forms the arrow pointing from the
	 * central label toward the winning side.
	 */
	private float rectangleWidth;
	private float rectangleHeight;
	
	/* Detail view listener */
	private IDetalViewListener listener;
	
	/**
	 * Is detail view displayed
	 */
	protected static boolean isDetailViewDisplayed = false;
	/**
	 * The flag is static, so it reports whether any detail view is open, not this instance; it is
	 * true from construction until destroy.
	 */
	public synchronized static boolean getIsDetailViewDisplayed()
	{
		return isDetailViewDisplayed;
	}
	/**
	 * Synchronized on the instance, while the static getter locks on the class.
	 */
	private synchronized void setIsDetailViewDisplayed(boolean isDisplayed)
	{
		isDetailViewDisplayed = isDisplayed;
	}
	
	/**
	 * Detail view listener
	 */
	public interface IDetalViewListener
	{
		/**
		 * Called from onHelperButtonTouch just before destroy, while the listener reference still
		 * exists.
		 */
		void onDetailViewHidden(SPDetailView detailView);
	}
	
	/**
	 * Call listener
	 */
	public synchronized void fireOnDetailViewHidden(SPDetailView detailView)
	{
		// destroy clears the listener, so calling this after destroy does nothing.
		if (listener != null)
			listener.onDetailViewHidden(detailView);
	}
	
	/**
	 * Constructor
	 * @param IDetalViewListener listener
	 */
	public SPDetailView(IDetalViewListener listener)
	{
		// May be null; fireOnDetailViewHidden checks for that.
		this.listener = listener;
		
		/* Parent view height */
		height = CGMainActivity.getMainActivity().getConstant().getBottomBarHeight();
		
		/* Create view */
		createView();
		
		/* Populate view */
		populateView(view, view.getWidth(), view.getHeight());
		
		/* Set Z index */
		this.setZIndex(7);
		
		/* Attach detail view */
		CGMenuManager.getParentScene().attachChild(this);
		// Attaching alone does not apply the z index of 7; sorting the children of the parent
		// scene draws the panel above siblings with a lower z index.
		CGMenuManager.getParentScene().sortChildren();
		
		/* Set is view displayed */
		setIsDetailViewDisplayed(true);
	}
	
	/**
	 * Update view
	 */
	public void updateView(int type, SPPlayer player, SPPlayer opponent)
	{
		// Type selects the category: 1 carte, 2 denari (napola), 3 settebello (re bello), 4
		// primiera, 5 scopa, matching the string resources each case loads.
		this.type = type;
		this.player = player;
		this.opponent = opponent;
		
		/* Create cards */
		this.playerCards = new ArrayList<CGCard>();
		// Emptied again each time, so a second updateView starts its card lists from scratch.
		this.opponentCards = new ArrayList<CGCard>();
		
		/* Texture region */
		pointWhiteTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.POINTWHITE_ID);
		pointYellowTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.POINTYELLOW_ID);
		
		// The locals playerCards and opponentCards hide the fields of the same names; these hold
		// serializable card data, the fields hold the created CGCard entities.
		String pointLabel = "";
		int playerPoints = 0, opponentPoints = 0;
		ArrayList<CGCardSerializable> playerCards = null;
		ArrayList<CGCardSerializable> opponentCards = null;
	
		/* Detail view type */
		switch (this.type)
		{
			// Carte compares counts of cards taken; the shown cards are built from all taken
			// cards.
			case 1:
			{
				pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_cartepoint);
				playerPoints = player.getCurrentMatchPoint().getCarteValue();
				playerCards = SPMatchPoint.createCarteCards(player.getTakenCards());
				opponentPoints = opponent.getCurrentMatchPoint().getCarteValue();
				opponentCards = SPMatchPoint.createCarteCards(opponent.getTakenCards());
			} break;
			case 2:
			{
				// The napola label replaces the denari label when that rule is on, and the same
				// rule later highlights cards in the rows.
				pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_denaripoint);
				
				/* If napola enabled */
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value))
					pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_napolapoint);
				
				playerPoints = player.getCurrentMatchPoint().getDenariValue();
				playerCards = SPMatchPoint.createDenariCards(player.getTakenCards());
				opponentPoints = opponent.getCurrentMatchPoint().getDenariValue();
				opponentCards = SPMatchPoint.createDenariCards(opponent.getTakenCards());
			} break;
			case 3:
			{
				pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_settebellopoint);
				
				/* If re bello enabled */
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value))
					pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_rebellopoint);
				
				// With re bello on, the shown total is settebello plus rebello; for example 1 + 1
				// shows 2.
				playerPoints = player.getCurrentMatchPoint().getSettebelloValue();
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value))
					playerPoints += player.getCurrentMatchPoint().getRebelloValue();
				playerCards = SPMatchPoint.createBelloCards(player.getTakenCards());
				opponentPoints = opponent.getCurrentMatchPoint().getSettebelloValue();
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value))
					opponentPoints += opponent.getCurrentMatchPoint().getRebelloValue();
				opponentCards = SPMatchPoint.createBelloCards(opponent.getTakenCards());
			} break;
			case 4:
			{
				pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_primierapoint);
				playerPoints = player.getCurrentMatchPoint().getPrimieraValue();
				playerCards = SPMatchPoint.createPrimieraCards(player.getTakenCards());
				opponentPoints = opponent.getCurrentMatchPoint().getPrimieraValue();
				opponentCards = SPMatchPoint.createPrimieraCards(opponent.getTakenCards());
			} break;
			case 5:
			{
				// Scopa points come from the cards each side swept with, not from all taken cards.
				pointLabel = CGMainActivity.getMainActivity().getString(R.string.endmatch_scopapoint);
				playerPoints = player.getCurrentMatchPoint().getScopaValue();
				playerCards = SPMatchPoint.createScopaCards(player.getScopaCards());
				opponentPoints = opponent.getCurrentMatchPoint().getScopaValue();
				opponentCards = SPMatchPoint.createScopaCards(opponent.getScopaCards());
			} break;
		}
		
		/* Create labels */
		createPointLabels(view, view.getWidth(), view.getHeight(), pointLabel);
		
		/* Create opponent label */
		createOpponentPointLabels(view, view.getWidth(), view.getHeight(), opponentPoints, opponentCards, playerPoints);
		
		/* Create player label */
		createPlayerPointLabels(view, view.getWidth(), view.getHeight(), playerPoints, playerCards, opponentPoints);
	}
	
	/**
	 * Destroy view
	 */
	public void destroy()
	{
		// Cleared first so code polling getIsDetailViewDisplayed sees the panel gone before the
		// deferred detach runs.
		setIsDetailViewDisplayed(false);
		
		/* Set listener to null */
		listener = null;
		
		/* Set player to null */
		player = null;
		
		/* Set opponent to null */
		opponent = null;
		
		/* Destroy cards */
		for (CGCard card : playerCards)
			card.destroy();
		
		// destroy expects updateView to have filled both lists, since it iterates them before
		// clearing.
		playerCards.clear();
		playerCards = null;
		
		for (CGCard card : opponentCards)
			card.destroy();
		
		opponentCards.clear();
		opponentCards = null;
		
		/* Destroy player point button */
		if (playerPointButton != null)
		{
			playerPointButton.destroy();
			playerPointButton = null;
		}
		
		/* Destroy opponent point button */
		if (opponentPointButton != null)
		{
			opponentPointButton.destroy();
			opponentPointButton = null;
		}
		
		/* Destroy close button */
		if (closeButton != null)
		{
			closeButton.destroy();
			closeButton = null;
		}
		
		if (view != null)
		{
			// Detaching and disposing are posted to the update thread so the scene graph is not
			// changed while the engine walks it.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					/* Destroy view */
					view.detachSelf();
					// dispose releases the sprite's buffers, so the sprite cannot be drawn again
					// afterwards.
					view.dispose();
					view = null;
				}
			});
		}
		
		/* Run on update thread */
		CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Posted after the view task, so the sprite is already detached, and then this
				// entity leaves the parent scene.
				detachChildren();
				detachSelf();
				dispose();
			}
		});
	}
	
	/**
	 * Create view
	 */
	private void createView()
	{
		/* Create background */
		ITextureRegion backgroundTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BACKGROUNDMENU_ID);
		// x is the camera's center, and y is the midpoint between the bottom bar's top and the
		// camera's top; for example a 800 high camera with an 80 high bar gives (800 + 80) * 0.5 =
		// 440, halfway between 80 and 800.
		view = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, (CGMainActivity.getMainActivity().getConstant().getCameraHeight() + height) * 0.5f, backgroundTextureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
    	view.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
    	
    	/* Add view */
    	attachChild(view);
    	  
    	/* Add close button */
    	closeButton = new CGHelperButton(view.getWidth() * 0.95f, view.getHeight() * 0.9f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDECLOSE_ID), CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDECLOSE_ID), CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDECLOSE_ID), CGMenuManager.getParentScene(), this);
    	// The same texture is passed for all three button states, so the close button looks the
    	// same when pressed.
    	view.attachChild(closeButton);
	}
	
	/**
	 * Populate view
	 * @param Entity viewParent
	 * @param float viewWidth
	 * @param float viewHeight
	 */
	private void populateView(Entity viewParent, float viewWidth, float viewHeight)
	{
		/* Create player label */
		createPlayerLabels(viewParent, viewWidth, viewHeight);
	}
	
	/**
	 * Create Player Labels
	 * @param Entity viewParent
	 * @param float viewWidth
	 * @param float viewHeight
	 */
	private void createPlayerLabels(Entity viewParent, float viewWidth, float viewHeight)
	{
		// In single player both name labels use the current level name; in a multiplayer game the
		// player shows the network game name.
		String playerNameString = CGMainActivity.getMainActivity().getString(R.string.endmatch_playername) + " (" + SPGameManager.getInstance().getLevelName() + ")";
		if (SPGameManager.getInstance().getIsMultiPlayerGame())
			playerNameString = CGNetworkManager.getInstance().getPlayerGameName() + " (" + SPGameManager.getInstance().getLevelName() + ")";
		
		playerNameLabel = new Text(viewWidth * 0.5f, viewHeight * 0.1f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), playerNameString, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		playerNameLabel.setColor(CGConstant.COLOR_BLACK);
		playerNameLabel.setHorizontalAlign(HorizontalAlign.CENTER);
		viewParent.attachChild(playerNameLabel);
		
		// In multiplayer the opponent's level name comes from the game's level through
		// getLevelNameForLevel, not from getLevelName.
		String opponentNameString = CGMainActivity.getMainActivity().getString(R.string.endmatch_opponentname) + " (" + SPGameManager.getInstance().getLevelName() + ")";
		if (SPGameManager.getInstance().getIsMultiPlayerGame())
			opponentNameString = CGNetworkManager.getInstance().getOpponentGameName() + " (" + SPGameManager.getInstance().getLevelNameForLevel(SPGameManager.getInstance().getGame().getLevel()) + ")";
		
		opponentNameLabel = new Text(viewWidth * 0.5f, viewHeight * 0.9f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), opponentNameString, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		opponentNameLabel.setColor(CGConstant.COLOR_BLACK);
		opponentNameLabel.setHorizontalAlign(HorizontalAlign.CENTER);
		viewParent.attachChild(opponentNameLabel);
	}
	
	/**
	 * Create point labels
	 * @param Entity viewParent
	 * @param float viewWidth
	 * @param float viewHeight
	 * @param String label
	 */
	private void createPointLabels(Entity viewParent, float viewWidth, float viewHeight, String label)
	{
		// Fixes the layout shared with the row builders: a 124 by 120 label box centered
		// vertically and 30 by 30 arrow squares.
		pointAreaY = viewHeight * 0.5f;
		pointWidth = 124.0f;
		pointHeight = 120.0f;
		rectangleWidth = 30.0f;
		rectangleHeight = 30.0f;
		
		// The rectangle's center x is a 2% margin plus half the label width, so its left edge sits
		// near 0.02 of the view width; it is drawn 4 units wider than pointWidth.
		float pointRectangleWidth =  0.02f * viewWidth + pointWidth * 0.5f;
		float pointRectangleHeight = pointAreaY;
		Rectangle rectangle = new Rectangle(pointRectangleWidth, pointRectangleHeight, pointWidth + 4.0f, pointHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		rectangle.setColor(CGConstant.COLOR_YELLOW);
		
		// Text wraps by words at the rectangle width times this factor; the denari label wraps at
		// 0.8 of the width, a narrower column.
		float padding = 1.0f;
		if (type == 2)
			padding = 0.8f;
		
		Text pointLabel = new Text(rectangle.getWidth() * 0.5f, rectangle.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_10), label, new TextOptions(AutoWrap.WORDS, rectangle.getWidth() * padding), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		pointLabel.setHorizontalAlign(HorizontalAlign.CENTER);
		rectangle.attachChild(pointLabel);
		
		viewParent.attachChild(rectangle);
	}
	
	/**
	 * Create player point labels
	 * @param Entity viewParent
	 * @param float viewWidth
	 * @param float viewHeight
	 * @param int points
	 * @param ArrayList<CGCardSerializable> cards
	 * @param int otherPoints
	 */
	private void createPlayerPointLabels(Entity viewParent, float viewWidth, float viewHeight, int points, ArrayList<CGCardSerializable> cards, int otherPoints)
	{
		// Here rectangleWidth and rectangleHeight are locals giving the point button's x and y
		// position, unlike the fields of the same names that size the arrow.
		float rectangleWidth =  0.02f * viewWidth + pointWidth * 0.5f;
		float rectangleHeight = viewHeight * 0.25f;
		
		// Places the arrow on the bottom edge of the central rectangle, toward the player's row at
		// a quarter of the height.
		float arrowPointHeight = pointAreaY - pointHeight * 0.5f;
		float arrowPointWidth = rectangleWidth + 2.0f;
		
		/* Create arrow rectangle */
		Rectangle arrowRectangle = new Rectangle(arrowPointWidth, arrowPointHeight, this.rectangleWidth, this.rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		arrowRectangle.setColor(CGConstant.COLOR_YELLOW);
		arrowRectangle.setRotation(45.0f);
		arrowRectangle.setVisible(false);
		viewParent.attachChild(arrowRectangle);
		
		// The button moves 2 units right, to the center of the rectangle that is 4 units wider
		// than pointWidth.
		rectangleWidth += 2.0f;
		
		playerPointButton = new CGHelperButton(rectangleWidth, rectangleHeight, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion, String.valueOf(points), String.valueOf(points), String.valueOf(points), CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25), CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
		viewParent.attachChild(playerPointButton);
		
		// Scopa marks every side with at least one point, so both may be marked; other categories
		// mark only a strictly higher total, so on a tie neither is marked.
		if (type == 5)
		{
			if (points > 0)
			{
				arrowRectangle.setVisible(true);
				playerPointButton.setState(CGHelperButton.ButtonState.SELECTED);
			}
		}
		else
		{
			if (points > otherPoints)
			{
				arrowRectangle.setVisible(true);
				playerPointButton.setState(CGHelperButton.ButtonState.SELECTED);
			}
		}
		
		// With no cards, only the score button and the arrow are shown.
		if (cards.size() > 0)
		{		
			float cardScale = SPConstant.CARD_DETAILSCALE;
			float pointCardWidth = CGDeckManager.getInstance().getDeckSelectedWidthWithoutScale() * cardScale;
			float pointCardHeight = CGDeckManager.getInstance().getDeckSelectedHeightWithoutScale() * cardScale;
			// Spacing starts as the deck's margin width minus its bare card width, at the detail
			// scale.
			float cardPadding = (CGDeckManager.getInstance().getDeckSelectedWidthWithMarginWithoutScale() - CGDeckManager.getInstance().getDeckSelectedWidthWithoutScale()) * cardScale;
			
			float pointCardWidthStart = 0.04f * viewWidth + pointWidth;
			// The card area begins after the label box plus a 4% margin and ends 2% before the
			// right edge.
			float pointCardWidthEnd = viewWidth - pointCardWidthStart - 0.02f * viewWidth;
		
			/* Shrink spacing until the cards fit */
			while (0.9f * pointCardWidthEnd < cards.size() * (pointCardWidth + cardPadding))
				cardPadding--;
			
			// Centers the row on the middle of the card area. For example with viewWidth 1000,
			// start is 40 + 124 = 164, end is 1000 - 164 - 20 = 816, so the center is 572; three
			// cards 60 wide with padding 10 step 70, giving widthStart 502 and cards at 502, 572
			// and 642.
			float widthStart = pointCardWidthStart + 0.5f * pointCardWidthEnd - ((cards.size() - 1) * (pointCardWidth + cardPadding)) * 0.5f;
			// Player cards sit just above the player's button; the opponent rows mirror these at
			// 0.67 and 0.75 of the height.
			float heightStart = viewHeight * 0.33f;
			for (CGCardSerializable cardSerializable : cards)
			{
				// Each card is created on viewParent with 3 as its final argument and added to
				// playerCards so destroy can free it.
				CGCard card = new CGCard(cardSerializable, widthStart, heightStart, pointCardWidth, pointCardHeight, viewParent, 3);
				card.setFace(CGCard.CardFace.UP);
				playerCards.add(card);
				
				// The step uses the padding left by the fitting loop, which may have made it
				// negative so the cards overlap.
				widthStart += (pointCardWidth + cardPadding);
			}
			
			if (type == 2 && SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value))
			{
				// Any shown card whose suit and value match a napola card is set to SPECIAL, so
				// every matching card is highlighted.
				ArrayList<CGCardSerializable> napolaCards = SPMatchPoint.createNapolaCards(player.getTakenCards(), true);
				for (CGCardSerializable napolaCard : napolaCards)
				{
					for (CGCard currentCard : playerCards)
					{
						if (currentCard.getSuit() == napolaCard.getSuit() && currentCard.getValue() == napolaCard.getValue())
						{
							currentCard.setStatus(CGCard.CardStatus.SPECIAL);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Create opponent point labels
	 * @param Entity viewParent
	 * @param float viewWidth
	 * @param float viewHeight
	 * @param int points
	 * @param ArrayList<CGCardSerializable> cards
	 * @param int otherPoints
	 */
	private void createOpponentPointLabels(Entity viewParent, float viewWidth, float viewHeight, int points, ArrayList<CGCardSerializable> cards, int otherPoints)
	{
		// Mirrors the player row in the upper half: the button at three quarters of the height and
		// the arrow on the top edge of the central rectangle.
		float rectangleWidth =  0.02f * viewWidth + pointWidth * 0.5f;
		float rectangleHeight = viewHeight * 0.75f;
		
		float arrowPointHeight = pointAreaY + pointHeight * 0.5f;
		float arrowPointWidth = rectangleWidth + 2.0f;
		
		/* Create arrow rectangle */
		Rectangle arrowRectangle = new Rectangle(arrowPointWidth, arrowPointHeight, this.rectangleWidth, this.rectangleHeight, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		arrowRectangle.setColor(CGConstant.COLOR_YELLOW);
		arrowRectangle.setRotation(45.0f);
		arrowRectangle.setVisible(false);
		viewParent.attachChild(arrowRectangle);
		
		rectangleWidth += 2.0f;
		
		opponentPointButton = new CGHelperButton(rectangleWidth, rectangleHeight, pointWhiteTextureRegion, pointYellowTextureRegion, pointWhiteTextureRegion, String.valueOf(points), String.valueOf(points), String.valueOf(points), CGConstant.COLOR_LIGHTGRAY, Color.WHITE, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_25), CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
		viewParent.attachChild(opponentPointButton);
		
		if (type == 5)
		{
			if (points > 0)
			{
				arrowRectangle.setVisible(true);
				opponentPointButton.setState(CGHelperButton.ButtonState.SELECTED);
			}
		}
		else
		{
			// Same strict comparison as the player row written the other way round, so a tie marks
			// neither side.
			if (otherPoints < points)
			{
				arrowRectangle.setVisible(true);
				opponentPointButton.setState(CGHelperButton.ButtonState.SELECTED);
			}
		}
		
		if (cards.size() > 0)
		{		
			float cardScale = SPConstant.CARD_DETAILSCALE;
			float pointCardWidth = CGDeckManager.getInstance().getDeckSelectedWidthWithoutScale() * cardScale;
			float pointCardHeight = CGDeckManager.getInstance().getDeckSelectedHeightWithoutScale() * cardScale;
			float cardPadding = (CGDeckManager.getInstance().getDeckSelectedWidthWithMarginWithoutScale() - CGDeckManager.getInstance().getDeckSelectedWidthWithoutScale()) * cardScale;
			
			float pointCardWidthStart = 0.04f * viewWidth + pointWidth;
			float pointCardWidthEnd = viewWidth - pointCardWidthStart - 0.02f * viewWidth;
		
			/* Shrink spacing until the cards fit */
			while (0.9f * pointCardWidthEnd < cards.size() * (pointCardWidth + cardPadding))
				cardPadding--;
			
			// Centered the same way as the player row, but placed below the opponent's button at
			// 0.67 of the height.
			float widthStart = pointCardWidthStart + 0.5f * pointCardWidthEnd - ((cards.size() - 1) * (pointCardWidth + cardPadding)) * 0.5f;
			float heightStart = viewHeight * 0.67f;
			for (CGCardSerializable cardSerializable : cards)
			{
				CGCard card = new CGCard(cardSerializable, widthStart, heightStart, pointCardWidth, pointCardHeight, viewParent, 3);
				card.setFace(CGCard.CardFace.UP);
				opponentCards.add(card);
				
				widthStart += (pointCardWidth + cardPadding);
			}
			
			if (type == 2 && SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value))
			{
				// Napola cards are taken from the opponent's taken cards, so only the opponent's
				// matching cards are highlighted.
				ArrayList<CGCardSerializable> napolaCards = SPMatchPoint.createNapolaCards(opponent.getTakenCards(), true);
				for (CGCardSerializable napolaCard : napolaCards)
				{
					for (CGCard currentCard : opponentCards)
					{
						if (currentCard.getSuit() == napolaCard.getSuit() && currentCard.getValue() == napolaCard.getValue())
						{
							currentCard.setStatus(CGCard.CardStatus.SPECIAL);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Helper button touch listener
	 */
	@Override
	public boolean onHelperButtonTouch(CGHelperButton helperButton, CGHelperButton.ButtonState buttonState)
	{
		// Touches count as handled only for the close button; the point buttons always fall
		// through and return false.
		boolean handled = false;
		
		// Ignores every touch while a helper alert is displayed, so the panel cannot close under
		// an open alert.
		if (!CGHelperAlert.getIsHelperAlertDisplayed())
		{
			if (helperButton == closeButton)
			{
				/* Play click sound */
				CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
				
				// Fired before destroy, which clears the listener; in the other order the listener
				// would never hear of the close.
				fireOnDetailViewHidden(this);
				
				destroy();
				
				handled = true;
			}
		}
		
		return handled;
	}
	
}
