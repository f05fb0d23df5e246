package com.garretia.cardgames.view;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGMoveSerializable;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGDeckManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;

/**
 * This class represents the view of the Last Move View that is shown on the screen over a semi-transparent 
 * background, with the played card and the cards on the table.
 * 
 * @see org.andengine.entity.Entity
 */
public class CGLastMoveView extends Entity {
	/* static - singleton - variables */
	protected static boolean isLastMoveViewDisplayed = false;
	
	private ArrayList<CGCard> tableCards = new ArrayList<CGCard>(); //the list of cards on the table
	private CGCard playerCard;										//the played card
	private CGHelperScene parentScene;								//the parent scene
	protected float height;											//the entity height
	
	/**
	 * Returns if a last move view is diplayed or not.
	 * 
	 * @return true if a last move view is displayed, otherwise false
	 */
	public synchronized static boolean getIsLastMoveViewDisplayed() {
		return isLastMoveViewDisplayed;
	}
	
	/**
	 * Set if a last move view is displayed or not.
	 * 
	 * @param isDisplayed (true if a last move view is displayed, otherwise false)
	 */
	private synchronized void setIsLastMoveViewDisplayed(boolean isDisplayed) {
		// Set to true in the constructor and back to false in destroy().
		isLastMoveViewDisplayed = isDisplayed;
	}
	
	/**
	 * The constructor of the CGLastMoveView class. It creates and add the Last Move View in the render loop of 
	 * the provided scene.
	 * 
	 * @param parentScene - The parent scene of the last move view.
	 * @param moveSerializable - The last move to show
	 * @param isPlayer - If the move has been played by the player or by the opponent
	 * 
	 * @see com.garretia.cardgames.helper.CGHelperScene
	 * @see com.garretia.cardgames.game.serializable.CGMoveSerializable
	 */
	public CGLastMoveView(CGHelperScene parentScene, CGMoveSerializable moveSerializable, boolean isPlayer){
		/* save parent scene */
		this.parentScene = parentScene;
		/* calc vertical offset - the bottom bar height */
		height = CGMainActivity.getMainActivity().getConstant().getBottomBarHeight();
		
		/* create and add the semi-transparent background sprite */
		this.createBackground();
		
		/* set z index for sorting */
		setZIndex(CGConstant.TABLEVIEW_ZINDEX);
		
		/* add the entity to the rendering loop */
		this.parentScene.attachChild(this);
		// The z-index was set before attaching. Sorting the scene now places this view by index 3
		// among the existing children.
		this.parentScene.sortChildren();
		
		/* update static variables */
		setIsLastMoveViewDisplayed(true);
		
		/* get the vertical offset */
		float yOffset;
		// The vertical offset is measured in card heights from the table centre. Example with card
		// height 100: player -80; opponent +10 on a phone, +80 on a tablet.
		float opponentOffset = 0.1f;
		if(CGMainActivity.getMainActivity().getConstant().getIsTablet()) {
			opponentOffset = 0.800f;
		}
		if(isPlayer) {
			yOffset = -CGMainActivity.getMainActivity().getConstant().getCardHeight() * 0.800f;
		}
		else {
			yOffset = CGMainActivity.getMainActivity().getConstant().getCardHeight() * opponentOffset;
		}
		
		/* get the spawning position */
		float startX = CGMainActivity.getMainActivity().getConstant().getTableAreaX() - ((CGDeckManager.getInstance().getDeckSelectedWidthWithMargin() * 1.3f + (moveSerializable.getTableCards().size() - 1) * CGDeckManager.getInstance().getDeckSelectedWidthWithMargin()) * 0.5f);
		float startY = CGMainActivity.getMainActivity().getConstant().getTableAreaY() + yOffset;
		
		/* create the player card on the table */
		this.playerCard = new CGCard(moveSerializable.getPlayerCard(), startX, startY, this.parentScene, CGConstant.TABLEVIEW_ZINDEX);
		this.playerCard.setFace(CGCard.CardFace.UP);
		this.playerCard.setStatus(CGCard.CardStatus.SPECIAL);
		
		/* update the spawning position - offset position */
		startX = startX + CGDeckManager.getInstance().getDeckSelectedWidthWithMargin() * 1.3f;
		
		/* create the cards on the table by iterating the table cards **/
		ArrayList<CGCardSerializable> cardsSerializable = moveSerializable.getTableCards();
		Iterator<CGCardSerializable> tableIterator = cardsSerializable.iterator();
		while (tableIterator.hasNext()) {
			/* get the card */
			CGCardSerializable cardSerializable = tableIterator.next();
			
			/* create and add the card */
			CGCard card = new CGCard(cardSerializable, startX, startY, this.parentScene, CGConstant.TABLEVIEW_ZINDEX);
			card.setFace(CGCard.CardFace.UP);
			tableCards.add(card);
			
			/* update the spawning position */
			startX = startX + CGDeckManager.getInstance().getDeckSelectedWidthWithMargin();
		}
	}
	
	/**
	 * The method that destroy the last move view and all the objects created
	 */
	public void destroy() {
		/* update static variables */
		setIsLastMoveViewDisplayed(false);
		
		/* destroy and release memory */
		if(playerCard != null) {
			playerCard.destroy();
			playerCard = null;
		}

		// tableCards is set to null below, so destroy() can run only once. A second call would
		// throw here.
		Iterator<CGCard> iterator = tableCards.iterator();
		while(iterator.hasNext()) {
			iterator.next().destroy();
		}
		tableCards.clear();
		tableCards = null;
		
		/* remove content from the entity */
		CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable(){
			// Detach and dispose are posted to the update thread, so the scene graph is not
			// changed while the engine is updating it.
			@Override
			public void run() {
				CGLastMoveView.this.detachChildren();
				CGLastMoveView.this.detachSelf();
				CGLastMoveView.this.dispose();
			}
		});
	}
	
	/**
	 * The method that initialize and add to the entity the background of the last move view.
	 */
	private void createBackground() {
		// Covers the camera above the bottom bar. Example: camera height 800 and bar 100 give
		// centre y 450 and height 700, spanning 100 to 800.
		final Rectangle background = new Rectangle(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, (CGMainActivity.getMainActivity().getConstant().getCameraHeight() + height) * 0.5f, CGMainActivity.getMainActivity().getConstant().getCameraWidth(), CGMainActivity.getMainActivity().getConstant().getCameraHeight() - height, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		background.setColor(CGConstant.COLOR_BLACK_ALPHA);
		attachChild(background);
	}
}
