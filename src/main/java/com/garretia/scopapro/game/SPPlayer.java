/*
 * Abstract base for one Scopa player: it holds the hand (inherited from the card holder), the pile
 * of captured cards, the subset of those cards that scored a scopa, and one match-point entry per
 * round. Dealing is a listener chain in which the opponent draws, then this player, then possibly
 * the table. Each move runs as a chain of animation callbacks driven by the `move` field, and ends
 * with an IPlayerListener event. listMoves and evaluateMoves build and score candidate moves for
 * computer play. A saved game is rebuilt by the second constructor, and completeMove then finishes
 * any move that was cut off mid-animation. Subclasses supply the card animations, scopa-card
 * layout, point updates and move control.
 */
package com.garretia.scopapro.game;

import android.util.Log;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCardHolder;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.CGTable;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGMoveSerializable;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.cardgames.view.CGLastMoveView;
import com.garretia.scopapro.game.serializable.SPMatchPointSerializable;
import com.garretia.scopapro.game.serializable.SPPlayerSerializable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Listens to the table to learn when a played card has landed, to its own last-move button, and to
 * the menu manager so that opening a menu closes the last-move view.
 */
public abstract class SPPlayer extends CGCardHolder implements CGTable.ITableListener, CGHelperButton.IHelperButtonListener, CGMenuManager.IMenuManagerListener
{
	/**
	 * Events this player raises. The AndWait variant of the finish event is fired only from
	 * completeMove, when a restored move is finished at once without animations.
	 */
	public interface IPlayerListener extends CGCardHolder.ICardHolderListener
	{
		void onPlayerFinishDealCards(SPPlayer player);		
		void onPlayerStartMove(SPPlayer player);
		void onPlayerFinishMove(SPPlayer player, boolean wonCards);
		void onPlayerFinishMoveAndWait(SPPlayer player, boolean wonCards);
	}

	/**
	 * Shared with the opponent and the dealing chain; both references are set to null in destroy,
	 * so nothing may use this player after that.
	 */
	protected SPTable table;
	protected SPPlayer opponent;

	/**
	 * Captured cards, all placed at takenCardsX/takenCardsY.
	 */
	protected ArrayList<CGCard> takenCards;
	/**
	 * Holds the same CGCard instances as takenCards (never copies), one per scopa, so clearing it
	 * does not release any card.
	 */
	protected ArrayList<CGCard> scopaCards;
	/**
	 * One entry per round. reset appends a new entry, and getCurrentMatchPoint reads the last one.
	 */
	protected ArrayList<SPMatchPoint> matchPoints;
	/**
	 * Serialized form of this player's latest capture, shown by the last-move view. While it is
	 * null the last-move button stays hidden.
	 */
	protected CGMoveSerializable lastWinningMove;
	/**
	 * Move read from a save while it was still in progress. completeMove consumes it and sets it
	 * back to null.
	 */
	protected CGMoveSerializable notCompletedMove;
	
	protected float takenCardsX;
	protected float takenCardsY;

	/**
	 * Move whose animation chain is running. The animation callbacks check it to choose the next
	 * step, and it is cleared and set to null when the move ends.
	 */
	private SPMove move;
	
	protected CGHelperButton lastMoveButton;
	private Sprite scopaCardsSprite;
	private Text scopaCardsText;
	
	protected CGLastMoveView lastMoveView;
	
	/**
	 * Typed wrapper so that only IPlayerListener objects are added through this path; storage is
	 * the base holder's list.
	 */
	public synchronized void addListener(SPPlayer.IPlayerListener listener)
	{
		super.addListener(listener);
	}
	
	public synchronized void removeListener(SPPlayer.IPlayerListener listener)
	{
		super.removeListener(listener);
	}

	/**
	 * Each fire method notifies only the registered listeners that implement IPlayerListener and
	 * skips plain card-holder listeners.
	 */
	private synchronized void fireOnPlayerFinishDealCards()
	{
		ArrayList<ICardHolderListener> listeners = getListenersImplementingInterface(SPPlayer.IPlayerListener.class);
		for(ICardHolderListener listener : listeners)
		{
			((SPPlayer.IPlayerListener)listener).onPlayerFinishDealCards(this);
		}
	}
	
	private synchronized void fireOnPlayerStartMove()
	{
		ArrayList<ICardHolderListener> listeners = getListenersImplementingInterface(SPPlayer.IPlayerListener.class);
		for(ICardHolderListener listener : listeners)
		{
			((SPPlayer.IPlayerListener)listener).onPlayerStartMove(this);
		}
	}
	
	private synchronized void fireOnPlayerFinishMove(boolean wonCards)
	{
		ArrayList<ICardHolderListener> listeners = getListenersImplementingInterface(SPPlayer.IPlayerListener.class);
		for(ICardHolderListener listener : listeners)
		{
			((SPPlayer.IPlayerListener)listener).onPlayerFinishMove(this, wonCards);
		}
	}
	
	private synchronized void fireOnPlayerFinishMoveAndWait(boolean wonCards)
	{
		ArrayList<ICardHolderListener> listeners = getListenersImplementingInterface(SPPlayer.IPlayerListener.class);
		for(ICardHolderListener listener : listeners)
		{
			((SPPlayer.IPlayerListener)listener).onPlayerFinishMoveAndWait(this, wonCards);
		}
	}
	
	/**
	 * Replaces the opponent given to the constructor. dealCards and the deal callbacks depend on
	 * this reference being set.
	 */
	public void setOpponent(SPPlayer opponentPlayer)
	{
		this.opponent = opponentPlayer;
	}	
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this player's state.
	 */
	public ArrayList<CGCard> getTakenCards()
	{
		return takenCards;
	}
	
	public ArrayList<CGCard> getScopaCards()
	{
		return scopaCards;
	}
	
	public ArrayList<SPMatchPoint> getMatchPoints()
	{
		return matchPoints;
	}

	/**
	 * Constructor for a new game: empty piles, a single starting match-point entry, the last-move
	 * button and the scopa label, and registration with the menu manager (undone in destroy).
	 */
	public SPPlayer(Rectangle area, CGCard.CardFace cardFace, CGDeck deck, float takenCardsX, float takenCardsY, SPTable table, SPPlayer opponent)
	{
		super(area, cardFace, deck);

		this.takenCardsX = takenCardsX;
		this.takenCardsY = takenCardsY;

		this.table = table;
		this.opponent = opponent;

		this.takenCards = new ArrayList<CGCard>();
		this.scopaCards = new ArrayList<CGCard>();
		this.matchPoints = new ArrayList<SPMatchPoint>();
		// Seeds the list so getCurrentMatchPoint has an entry to return before the first reset.
		this.matchPoints.add(new SPMatchPoint(0));
		this.lastWinningMove = null;
		
		createLastMoveButton();
		createScopaCardsLabel();
		
		SPMenuManager.getInstance().addListener(this);
	}
	
	/**
	 * Constructor for a saved game. Captured cards are rebuilt at the pile position, and scopa
	 * cards are matched back to those same rebuilt instances.
	 */
	public SPPlayer(SPPlayerSerializable playerSerializable, Rectangle area, CGCard.CardFace cardFace, CGDeck deck, float takenCardsX, float takenCardsY, SPTable table, SPPlayer opponent)
	{
		super(playerSerializable, area, cardFace, deck);

		this.takenCardsX = takenCardsX;
		this.takenCardsY = takenCardsY;

		this.table = table;
		this.opponent = opponent;

		this.takenCards = new ArrayList<CGCard>();
		this.scopaCards = new ArrayList<CGCard>();
		ArrayList<CGCardSerializable> serializableTakenCards = playerSerializable.getTakenCards();
		ArrayList<CGCardSerializable> serializableScopaCards = playerSerializable.getScopaCards();
		
		for(CGCardSerializable serializableCard : serializableTakenCards)
		{
			CGCard card = new CGCard(serializableCard, this.takenCardsX, this.takenCardsY); 
			takenCards.add(card);
		
			for(CGCardSerializable serializableScopaCard : serializableScopaCards)
			{
				// A saved scopa card matches a taken card by suit and value, so scopaCards keeps
				// pointing at cards that are also in takenCards. A saved scopa list with two equal
				// entries would add the same card twice.
				if(serializableScopaCard.getSuit() == serializableCard.getSuit() && serializableScopaCard.getValue() == serializableCard.getValue())
					this.scopaCards.add(card);
			}
		}
		
		// Holds exactly the saved entries. Unlike the other constructor, no starting entry is
		// added here.
		this.matchPoints = new ArrayList<SPMatchPoint>();
		ArrayList<SPMatchPointSerializable> serializableMatchPoints = playerSerializable.getMatchPoints();
		for(SPMatchPointSerializable serializableMatchPoint : serializableMatchPoints)
		{
			this.matchPoints.add(new SPMatchPoint(serializableMatchPoint));
		}
		
		if(playerSerializable.getLastWinningMove() != null)
			this.lastWinningMove = playerSerializable.getLastWinningMove();
		
		// Kept for completeMove, which replays the interrupted move without animation.
		if(playerSerializable.getMove() != null)
			this.notCompletedMove = playerSerializable.getMove();
		
		// The button and the label must be created before their update calls, since both updates
		// write to these objects. updateScopaCardsLabel also reads the last match-point entry.
		createLastMoveButton();
		updateLastMoveButton();
		createScopaCardsLabel();
		updateScopaCardsLabel();
		resumeScopaCards();

		SPMenuManager.getInstance().addListener(this);
	}

	/**
	 * Prepares a new round. The table is emptied, captured cards are handed back to the deck and
	 * the pile is cleared, a new match-point entry is appended, and any running move is dropped.
	 */
	@Override
	public void reset()
	{
		super.reset();
		
		if(table.getCardsSize() > 0)
		{
			table.getCards().clear();
		}
		
		if(takenCards.size() > 0)
		{
			deck.reset(takenCards);
			takenCards.clear();
		}
		
		if(scopaCards.size() > 0)
		{
			scopaCards.clear();
		}
		
		if(!matchPoints.isEmpty())
		{
			// The new entry is built from the current entry's total point; for example, a total of
			// 5 gives new SPMatchPoint(5).
			int previousPoint = getCurrentMatchPoint().getTotalPoint();
			matchPoints.add(new SPMatchPoint(previousPoint));
		}
		
		if(move != null)
		{
			move.clear();
			move = null;
		}
		
		if(lastWinningMove != null)
		{
			lastWinningMove = null;
		}
		
		// lastWinningMove is now null, so the button is hidden, and the label shows the scopa
		// value of the fresh entry.
		updateLastMoveButton();
		updateScopaCardsLabel();
	}
	
	/**
	 * Starts the deal with the opponent drawing 3 cards; onCardHolderFinishTakeCardsFromDeck
	 * carries it on. If the deck is empty nothing happens and no finish event is fired.
	 */
	public void dealCards()
	{
		if(this.deck.getCardsSize() > 0)
		{
			opponent.addListener(this);
			opponent.takeCardsFromDeck(3);
		}
	}

	/**
	 * The start event fires before any animation. A one-card move finishes in
	 * onTableFinishTakeCardFromPlayer; a capture runs through the animation callbacks below.
	 */
	public void makeMove(SPMove move)
	{
		this.fireOnPlayerStartMove();

		this.move = move;
		if(this.move.getIsOneCardMove())
		{
			this.putCardOnTable(this.move.getPlayerCard());
		}
		else
		{
			this.takeCardsOnTable(this.move.getPlayerCard(), this.move.getTableCards());
		}
	}

	/**
	 * Builds a move from every table card with no player card, which the callbacks treat as a
	 * clean-table capture: animateCleanTableCards, then animateCleanTakenCards, then the else
	 * branch of onCardMoveAndFlipAnimationFinished.
	 */
	public void cleanTable()
	{
		move = new SPMove(this.table.getCards());
		this.animateCleanTableCards();
	}
	
	public int getTakenCardsSize()
	{
		return takenCards.size();
	}

	public int getScopaCardsSize()
	{
		return scopaCards.size();
	}
	
	/**
	 * Both branches return the last entry, because with size 1 index 0 is size-1. An empty list
	 * makes get(-1) throw.
	 */
	public SPMatchPoint getCurrentMatchPoint()
	{
		return (matchPoints.size() ==1) ? matchPoints.get(0) : matchPoints.get(matchPoints.size() - 1);
	}

	/**
	 * Does nothing when no view is open. Otherwise the button goes back to NORMAL and to the table
	 * layer.
	 */
	public void hideLastMoveView()
	{
		if(lastMoveView != null)
		{
			lastMoveButton.setState(CGHelperButton.ButtonState.NORMAL);
			lastMoveButton.setZIndex(CGConstant.TABLE_ZINDEX);
			lastMoveView.destroy();
			lastMoveView = null;
		}
	}

	/**
	 * Instant version of a deal: cardNumber cards go straight from the deck into the hand, and the
	 * bottom bar is disabled meanwhile.
	 */
	@Override
	public void completeDeal(int cardNumber)
	{
		SPMenuManager.getInstance().disableBottomBar();
		
		this.numberOfCardsFromDeck = cardNumber;
		
		while(this.numberOfCardsFromDeck > 0)
		{
			this.cards.add(this.deck.dealCard());
			this.numberOfCardsFromDeck--;
		}
		
		this.resumeCards();
		
		SPMenuManager.getInstance().enableBottomBar();
	}
	
	/**
	 * Finishes at once whatever was pending: first any deck draw (one pending card and/or a card
	 * count), then the restored notCompletedMove. The move's shape picks the branch: table cards
	 * only is a clean-table capture, player card only is a discard, and both together is a
	 * capture.
	 */
	@Override
	public void completeMove()
	{
		if(this.cardFromDeck != null || this.numberOfCardsFromDeck > 0)
		{
			SPMenuManager.getInstance().disableBottomBar();
			
			// The dealer must be a listener before the AndWait event below is fired, so it hears
			// that this draw has finished.
			this.addListener(SPGameManager.getInstance().getGame().getDealer());
			
			if(this.cardFromDeck != null)
			{
				this.cards.add(this.cardFromDeck);
				this.cardFromDeck = null;
			}

			while(this.numberOfCardsFromDeck > 0)
			{
				this.cards.add(this.deck.dealCard());
				this.numberOfCardsFromDeck--;
			}
			
			this.resumeCards();
			
			SPMenuManager.getInstance().enableBottomBar();
			
			this.fireOnCardHolderFinishTakeCardsFromDeckAndWait();
		}

		if(notCompletedMove != null)
		{
			// Builds a text form of the move for debug logging only; it has no effect on play.
			String tableCardString = "";
			for(CGCardSerializable cardSerializable : notCompletedMove.getTableCards())
			{
				tableCardString += cardSerializable.getValue() + " " + cardSerializable.getSuit() + " ";
			}
			String moveDescription = "Move:\nPlayer card: \nTable cards: " + tableCardString;
			if(notCompletedMove.getPlayerCard() != null)
			{
				moveDescription = "Move:\nPlayer card: " + notCompletedMove.getPlayerCard().getValue() + " " + notCompletedMove.getPlayerCard().getSuit() + "\nTable cards: " + tableCardString;
			}

			Log.d("Card Games", "SPPlayer:completeMove");
			Log.d("Card Games", moveDescription);

			// Clean-table capture. Each table card is destroyed on the table and recreated on the
			// pile. No scopa is checked here.
			if(notCompletedMove.getPlayerCard() == null && !notCompletedMove.getTableCards().isEmpty())
			{
				//Take cards from table
				//Animation Dealer => Table => Player
				for(CGCardSerializable tableCardSerializable : notCompletedMove.getTableCards())
				{
					this.table.destroyCard(tableCardSerializable);
					this.takenCards.add(new CGCard(tableCardSerializable, this.takenCardsX, this.takenCardsY));
				}

				this.updateMatchPoints();

				this.fireOnPlayerFinishMoveAndWait(true);
			}
			else if(notCompletedMove.getPlayerCard() != null && notCompletedMove.getTableCards().isEmpty())
			{
				//Put card on table
				//Animation Dealer => Player => Table
				this.destroyCard(notCompletedMove.getPlayerCard());
				this.table.destroyCard(notCompletedMove.getPlayerCard());
				this.table.addCard(new CGCard(notCompletedMove.getPlayerCard(), this.table.getCardsArea().getX(), this.table.getCardsArea().getY()));

				this.fireOnPlayerFinishMoveAndWait(false);
			}
			else if(notCompletedMove.getPlayerCard() != null && !notCompletedMove.getTableCards().isEmpty())
			{
				// Capture. The played card and each taken table card are recreated on the pile,
				// and the move becomes the last winning move.
				this.destroyCard(notCompletedMove.getPlayerCard());
				CGCard playerCard = new CGCard(notCompletedMove.getPlayerCard(), this.takenCardsX, this.takenCardsY);
				this.takenCards.add(playerCard);
				
				for(CGCardSerializable tableCardSerializable : notCompletedMove.getTableCards())
				{
					this.table.destroyCard(tableCardSerializable);
					CGCard tableCard = new CGCard(tableCardSerializable, this.takenCardsX, this.takenCardsY);
					this.takenCards.add(tableCard);
				}
				
				this.lastWinningMove = notCompletedMove;
								
				//Take cards from player and table
				//Animation Dealer => Player => Table => Player
				if(this.table.getCardsSize() == 0 && !SPGameManager.getInstance().getGame().getIsLastHand()
						&& !(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.SCOPA_ASSI.value) && notCompletedMove.getPlayerCard().getValue() == 1))
				{
					this.scopaCards.add(playerCard);
					
					this.updateMatchPoints();
					this.updateLastMoveButton();
					this.updateScopaCardsLabel();
					this.resumeScopaCards();
				}
				else
				{
					this.updateMatchPoints();
					this.updateLastMoveButton();
				}

				this.fireOnPlayerFinishMoveAndWait(true);
			}
			
			// Consumed, so a later call does not replay it.
			notCompletedMove = null;
		}
	}
	
	/**
	 * Releases everything. A running move's cards are destroyed wherever they now are: first the
	 * hand is tried, then the table, and failing both the card destroys itself. Only then do the
	 * base cleanup and the release of the player's own lists and views happen.
	 */
	@Override
	public void destroy()
	{
		if(move != null)
		{
			boolean isCardDestroyed = true;
			if(move.getIsOneCardMove())
			{
				//One Card Move
				isCardDestroyed = this.destroyCard(move.getPlayerCard());
				if(!isCardDestroyed)
				{
					isCardDestroyed = this.table.destroyCard(move.getPlayerCard());
				}
				if(!isCardDestroyed)
				{
					move.getPlayerCard().destroy();
				}
			}
			else
			{
				//Move (a clean-table move has no player card)
				isCardDestroyed = move.getPlayerCard() == null || this.destroyCard(move.getPlayerCard());
				if(!isCardDestroyed)
				{
					move.getPlayerCard().destroy();
				}
				for(CGCard card : move.getTableCards())
				{
					isCardDestroyed = this.table.destroyCard(card);
					if(!isCardDestroyed)
					{
						card.destroy();
					}
				}
			}
			
			move.clear();
			move = null;
		}

		super.destroy();
		
		SPMenuManager.getInstance().removeListener(this);

		table = null;
		opponent = null;
		
		// Taken cards are destroyed here. scopaCards holds the same instances, so it is only
		// cleared.
		for(CGCard card : takenCards)
		{
			card.destroy();
		}
		takenCards.clear();
		takenCards = null;
		scopaCards.clear();
		scopaCards = null;

		matchPoints.clear();
		matchPoints = null;
		
		if(lastWinningMove != null)
		{
			lastWinningMove = null;
		}
		notCompletedMove = null;
		
		// Detach and dispose are queued on the engine's update thread. The fields are set to null
		// inside the runnables, so they stay set until those run.
		if(scopaCardsText != null)
		{
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					scopaCardsText.detachSelf();
					scopaCardsText.dispose();
					scopaCardsText = null;
				}
			});
		}
		
		if(scopaCardsSprite != null)
		{
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					scopaCardsSprite.detachSelf();
					scopaCardsSprite.dispose();
					scopaCardsSprite = null;
				}
			});
		}

		if(lastMoveButton != null)
		{
			lastMoveButton.destroy();
			lastMoveButton = null;
		}
		
		if(lastMoveView != null)
		{
			lastMoveView.destroy();
			lastMoveView = null;
		}
	}
	
	/**
	 * Lists candidate moves for every hand card. Exact value matches come first. If there are
	 * none, the card either sweeps the whole table (an ace under SCOPA_ASSI) or looks for sums. If
	 * still nothing is found, it becomes a one-card discard, so each hand card yields at least one
	 * move.
	 */
	protected ArrayList<SPMove> listMoves()
	{
		ArrayList<SPMove> movesList = new ArrayList<SPMove>();
		
		for(CGCard playerCard : this.getCards())
		{
			ArrayList<SPMove> cardMovesList = new ArrayList<SPMove>();
			int playerCardValue = playerCard.getValue();
			
			//Search for the same card values
			for(CGCard tableCard : this.table.getCards())
			{
				int tableCardValue = tableCard.getValue();
				
				if(playerCardValue == tableCardValue)
				{
					cardMovesList.add(new SPMove(playerCard, tableCard));
				}
			}			
			
			if(cardMovesList.size() == 0)
			{
				//Search for sums
				if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.SCOPA_ASSI.value) && playerCard.getValue() == 1)
				{
					//Scopa con l'asso!!!
					cardMovesList.add(new SPMove(playerCard, table.getCards()));
				}
				else
				{
					// A sum starts from a table card lower than the played card and adds any
					// subset of the cards after it, so each set of cards is found once. For
					// example, a 7 against table 3,4,2,5 finds [3,4] from i=0 and [2,5] from i=2.
					for(int i = 0; i < this.table.getCardsSize(); i++)
					{
						CGCard tableCard = this.table.getCard(i);
						int tableCardValue = tableCard.getValue();
						if(playerCardValue > tableCardValue)
						{
							ArrayList<CGCard> remainingTableCards = new ArrayList<CGCard>();
							for(int j = i + 1; j < this.table.getCardsSize(); j++)
							{
								remainingTableCards.add(this.table.getCard(j));
							}
							// For the last table card this list is empty and comes back as one
							// empty combination, which leaves only the starting card, and that is
							// lower than the played card, so it never matches.
							ArrayList<ArrayList<CGCard>> remainingTableCardsCombination = this.combinateCards(remainingTableCards);
							for(int k = 0; k < remainingTableCardsCombination.size(); k++)
							{
								int cardsValue = 0;
								for(CGCard card : remainingTableCardsCombination.get(k))
								{
									cardsValue += card.getValue();
								}
								cardsValue += tableCardValue;
								if(playerCardValue == cardsValue)
								{
									ArrayList<CGCard> moveTableCards = new ArrayList<CGCard>();
									moveTableCards.add(tableCard);
									moveTableCards.addAll(remainingTableCardsCombination.get(k));
									
									cardMovesList.add(new SPMove(playerCard, moveTableCards));
								}
							}
						}
					}
				}
			}
			
			if(cardMovesList.size() == 0)
			{
				//Add a card without a suitable move
				SPMove oneCardMove = new SPMove(playerCard);
				
				cardMovesList.add(oneCardMove);
			}
			
			movesList.addAll(cardMovesList);
		}
		
		return movesList;
	}
	
	//Lists the combinations of the given cards
	private ArrayList<ArrayList<CGCard>> combinateCards(ArrayList<CGCard> cards)
	{
		ArrayList<ArrayList<CGCard>> list;
		
		if(cards.size() <= 1)
		{
			list = new ArrayList<ArrayList<CGCard>>();
			list.add(cards);
		}
		else
		{
			CGCard card = cards.get(0);
			ArrayList<CGCard> remainingCards = new ArrayList<CGCard>();
			for(int i = 1; i < cards.size(); i++)
			{
				remainingCards.add(cards.get(i));
			}
			ArrayList<ArrayList<CGCard>> combinatedRemainingCards = this.combinateCards(remainingCards);
			ArrayList<CGCard> tempResult1 = new ArrayList<CGCard>();
			tempResult1.add(card);
			ArrayList<ArrayList<CGCard>> finalResult = new ArrayList<ArrayList<CGCard>>();
			finalResult.add(tempResult1);
			for(int j = 0; j < combinatedRemainingCards.size(); j++)
			{
				finalResult.add(combinatedRemainingCards.get(j));
				ArrayList<CGCard> tempResult2 = new ArrayList<CGCard>();
				tempResult2.addAll(combinatedRemainingCards.get(j));
				tempResult2.add(card);
				finalResult.add(tempResult2);
			}
			list = finalResult;
		}
		
		return list;
	}
	
	/**
	 * Scores each move and returns the first one with the highest score, so ties go to the earlier
	 * move. moves must not be empty, because get(0) would throw; listMoves gives at least one move
	 * per hand card. Higher playerLevel values add more terms.
	 */
	protected SPMove evaluateMoves(ArrayList<SPMove> moves, int playerLevel)
	{
		ArrayList<Float> moveValuesList = new ArrayList<Float>();
		for(SPMove move : moves)
		{
			float moveValue = 0.0f;

			//Match Points
			if(playerLevel > 2)
			{
				moveValue += move.getCartePoint() / 21.0f;
				moveValue += move.getDenariPoint() / 6.0f;
				if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value))
					moveValue += move.getNapolaPoint();
				moveValue += move.getSettebelloPoint();
				if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value))
					moveValue += move.getRebelloPoint();
				moveValue += move.getPrimieraPoint() / 84.0f;
				moveValue += move.getScopaPoint();
			}

			//Evaluate card value to be put on table
			if(move.getIsOneCardMove())
			{
				// Discards get a small bonus that falls as the value rises, so low cards are
				// dropped first. For example, at level 2 a non-denari 2 scores 0.009 and a 10
				// scores 0.001. Denari cards lose a little more; a denari 7 scores
				// 0.004−0.0005−0.0009=0.0026.
				if(playerLevel > 1)
				{
					switch(move.getCards().get(0).getValue())
					{
						case 1:
							if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.SCOPA_ASSI.value))
								moveValue += 0.0009f;
							else
								moveValue += 0.01f;
							break;
						case 2:
							moveValue += 0.009f;
							break;
						case 3:
							moveValue += 0.008f;
							break;
						case 4:
							moveValue += 0.007f;
							break;
						case 5:
							moveValue += 0.006f;
							break;
						case 6:
							moveValue += 0.005f;
							break;
						case 7:
							moveValue += 0.004f;
							break;
						case 8:
							moveValue += 0.003f;
							break;
						case 9:
							moveValue += 0.002f;
							break;
						case 10:
							moveValue += 0.001f;
							break;
						default:
							break;
					}
					
					if(move.getCards().get(0).getSuit().equals(CGCard.CardSuit.DENARI))
					{
						moveValue -= 0.0005f;
		
						if(move.getCards().get(0).getValue() == 7)
						{
							moveValue -= 0.0009f;
						}
						if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value) && move.getCards().get(0).getValue() == 10)
						{
							moveValue -= 0.0009f;
						}
						if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value) && (move.getCards().get(0).getValue() == 1 || move.getCards().get(0).getValue() == 2 || move.getCards().get(0).getValue() == 3))
						{
							moveValue -= 0.0003f;
						}
					}
				}
			}
			else
			{
				// Captures gain by the number of cards, by each denari card, and by +1.00 for each
				// special card enabled by the rules. They gain another +1.0 when no table card is
				// left.
				moveValue += move.getCardsSize() / 21.0f;
				for(CGCard card : move.getCards())
				{
					if(card.getSuit().equals(CGCard.CardSuit.DENARI))
					{
						moveValue += 0.16666667f;
					
						if(card.getValue() == 7)
						{
							moveValue += 1.00f;
						}
						if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value) && card.getValue() == 10)
						{
							moveValue += 1.00f;
						}
						if(SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value) && (card.getValue() == 1 || card.getValue() == 2 || card.getValue() == 3))
						{
							moveValue += 1.00f;
						}
					}
				}
				
				// Works on a copy, so the real table is untouched while the leftover cards are
				// checked.
				ArrayList<CGCard> remainingTableCards = new ArrayList<CGCard>(this.table.getCards());
				remainingTableCards.removeAll(move.getTableCards());
				if(remainingTableCards.size() == 0)
				{
					moveValue += 1.0f;
				}
				
				int movePrimieraValue = 0;

				// At levels above 1 the primiera points of the move's own cards are added, scaled
				// by 84.
				if(playerLevel > 1)
				{
					//Primiera (Player takes these cards)
					movePrimieraValue = move.getPrimieraPoint();
				}
				else if(playerLevel > 2)
				{
					//Primiera of the taken cards
					movePrimieraValue = SPMatchPoint.evaluatePrimieraPoints(SPMatchPoint.createPrimieraCards(takenCards), false);
				}
				
				moveValue += movePrimieraValue / 84.0f;
			}
			
			moveValuesList.add(moveValue);
		}
		
		//Find the move with the maximum value
		float maxElement = moveValuesList.get(0);
		int indexOfMaxElement = 0;
		for(int k = 1; k < moveValuesList.size(); k++)
		{
			if(moveValuesList.get(k) > maxElement)
			{
				maxElement = moveValuesList.get(k);
				indexOfMaxElement = k;
			}
		}
		
		SPMove bestMove = moves.get(indexOfMaxElement);
		
		return bestMove;
	}

	/**
	 * The player listens to the table until onTableFinishTakeCardFromPlayer removes it.
	 */
	private void putCardOnTable(CGCard playedCard)
	{
		this.table.addListener(this);
		this.table.takeCardFromPlayer(playedCard, this);
	}

	/**
	 * A single captured card is the target itself; several cards meet at the table area. Once the
	 * subclass animation of the played card ends, the callbacks move the table cards onto it.
	 */
	private void takeCardsOnTable(CGCard playedCard, ArrayList<CGCard> tableCards)
	{
		float x, y;
		if(tableCards.size() == 1)
		{
			//One card move
			x = tableCards.get(0).getX();
			y = tableCards.get(0).getY();
		}
		else
		{
			//Cards move
			x = this.table.getCardsArea().getX();
			y = this.table.getCardsArea().getY();
		}

		playedCard.setAnimationsListener(this);
		playedCard.bringToFront();
		this.animateMovePlayerCard(playedCard, x, y);
	}

	
//	ANIMATIONS ========================================================================
	
	abstract protected void animateMovePlayerCard(CGCard playedCard, float x, float y);

	/**
	 * Table cards fly to the played card's position. All use the same delay and duration, so only
	 * the first card's arrival is acted on, in onCardMoveToAnimationFinished.
	 */
	private void animateMoveTableCards()
	{
		for(CGCard card : move.getTableCards())
		{
			card.setAnimationsListener(this);
			card.bringToFront();
			card.animateMoveTo(0.0f, CGConstant.CARD_MOVETIME_0, move.getPlayerCard().getX(), move.getPlayerCard().getY(), false);
		}
	}

	/**
	 * The table cards leave the table and are hidden face down. Only the played card animates to
	 * the pile; its finish callback shows and places the others there.
	 */
	private void animateMoveTakenCards()
	{
		this.table.removeCards(move.getTableCards());
		for(CGCard card : move.getTableCards())
		{
			card.setVisible(false);
			card.sendToBack();
			card.setFace(CGCard.CardFace.DOWN);
		}

		if(move.getPlayerCard() != null)
		{
			move.getPlayerCard().animateMoveAndFlip(0.0f, CGConstant.CARD_MOVETIME_0, takenCardsX, takenCardsY, 0.0f, CGConstant.CARD_FLIPTIME_0, true);
		}
	}
	
	/**
	 * When the subclass animation reports a move-to finish, the scopaCards branch of
	 * onCardMoveToAnimationFinished completes the move, with `move` already null.
	 */
	private void animateMoveScopaCard(CGCard scopaCard)
	{
		scopaCard.sendLast();
		scopaCard.setFace(CGCard.CardFace.UP);
		this.animateScopaCard(scopaCard, scopaCard.getX(), scopaCard.getY());
	}

	abstract protected void animateScopaCard(CGCard scopaCard, float x, float y);

	/**
	 * Same gathering as a capture, but toward the table area and after a 0.5 delay.
	 */
	private void animateCleanTableCards()
	{
		for(CGCard card : move.getTableCards())
		{
			card.setAnimationsListener(this);
			card.bringToFront();
			card.animateMoveTo(0.5f, CGConstant.CARD_MOVETIME_0, this.table.getCardsArea().getX(), this.table.getCardsArea().getY(), false);
		}
	}

	/**
	 * The first table card carries the pile animation and the rest are hidden;
	 * onCardMoveAndFlipAnimationFinished later puts them on the pile.
	 */
	private void animateCleanTakenCards()
	{
		this.table.removeCards(move.getTableCards());
		if(move.getTableCardsSize() > 1)
		{
			for(int i = 1; i < move.getTableCardsSize(); i ++)
			{
				CGCard card = move.getTableCards().get(i);
				card.setVisible(false);
				card.sendToBack();
				card.setFace(CGCard.CardFace.DOWN);
			}
		}

		CGCard card = move.getTableCards().get(0);
		card.animateMoveAndFlip(0.0f, CGConstant.CARD_MOVETIME_0, takenCardsX, takenCardsY, 0.0f, CGConstant.CARD_FLIPTIME_0, true);
	}
	

//	SHOW LAST MOVE ========================================================================
	
	private void createLastMoveButton()
	{
		float labelPositionX = takenCardsX;
		float labelPositionY;
		// A pile in the upper half of the camera uses the opponent's last-move position, otherwise
		// the player's.
		if(takenCardsY > CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.5f)
		{
			labelPositionY = CGMainActivity.getMainActivity().getConstant().getOpponentLastMoveY();
		}
		else
		{
			labelPositionY = CGMainActivity.getMainActivity().getConstant().getPlayerLastMoveY();
		}
		this.lastMoveButton = new CGHelperButton(
				labelPositionX, 
				labelPositionY, 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.LASTMOVE_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.CLOSEBUTTON_2X_ID), 
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.LASTMOVE_2X_ID), 
				CGGameManager.getParentScene(), 
				this);
		this.lastMoveButton.setScale(CGMainActivity.getMainActivity().getConstant().getCardScale());
		this.lastMoveButton.setZIndex(CGConstant.TABLE_ZINDEX);
		this.lastMoveButton.setState(CGHelperButton.ButtonState.DISABLED);
		this.lastMoveButton.setVisible(false);
		CGGameManager.getParentScene().attachChild(this.lastMoveButton);
	}
	
	/**
	 * Switches only between DISABLED and NORMAL, so a SELECTED button is left alone and the touch
	 * area is registered and unregistered once per change.
	 */
	private void updateLastMoveButton()
	{
		if(lastWinningMove != null && this.lastMoveButton.getState() == CGHelperButton.ButtonState.DISABLED)
		{
			this.lastMoveButton.setState(CGHelperButton.ButtonState.NORMAL);
			this.lastMoveButton.setVisible(true);
			CGGameManager.getParentScene().registerTouchArea(this.lastMoveButton);
		}
		else if(lastWinningMove == null && this.lastMoveButton.getState() == CGHelperButton.ButtonState.NORMAL)
		{
			this.lastMoveButton.setState(CGHelperButton.ButtonState.DISABLED);
			this.lastMoveButton.setVisible(false);
			CGGameManager.getParentScene().unregisterTouchArea(this.lastMoveButton);
		}
	}
	
	private void createScopaCardsLabel()
	{
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.TABLEPOINTS_ID);
		// The label sits left of the pile and is shifted vertically toward the table side
		// depending on which half of the screen the pile is on.
		float labelPositionX = takenCardsX - CGMainActivity.getMainActivity().getConstant().getCardWidth() * 0.5f - textureRegion.getWidth() * 0.75f * CGMainActivity.getMainActivity().getConstant().getCardScale();
		float labelPositionY;
		if(takenCardsY > CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.5f)
		{
			labelPositionY = takenCardsY - CGMainActivity.getMainActivity().getConstant().getCardHeight() * 0.5f + textureRegion.getHeight() * 0.6f * CGMainActivity.getMainActivity().getConstant().getCardScale();
		}
		else
		{
			labelPositionY = takenCardsY + CGMainActivity.getMainActivity().getConstant().getCardHeight() * 0.5f - textureRegion.getHeight() * 0.6f * CGMainActivity.getMainActivity().getConstant().getCardScale();
		}
		this.scopaCardsSprite = new Sprite(labelPositionX, labelPositionY, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.scopaCardsSprite.setScale(CGMainActivity.getMainActivity().getConstant().getCardScale());
		this.scopaCardsSprite.setVisible(false);
		this.scopaCardsSprite.setZIndex(CGConstant.TABLE_ZINDEX);
		CGGameManager.getParentScene().attachChild(this.scopaCardsSprite);
		
		String text = String.valueOf(0);
		this.scopaCardsText = new Text(this.scopaCardsSprite.getWidth() * 0.5f, this.scopaCardsSprite.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11), text, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.scopaCardsText.setColor(CGConstant.COLOR_YELLOW);
		this.scopaCardsSprite.attachChild(this.scopaCardsText);
	}
	
	/**
	 * The label shows the current round's scopa count and hides when it is zero or less.
	 */
	private void updateScopaCardsLabel()
	{
		int scopaNumber = getCurrentMatchPoint().getScopaValue();
		
		String text = String.valueOf(scopaNumber);
		this.scopaCardsText.setText(text);
		
		if(scopaNumber <= 0)
		{
			this.scopaCardsSprite.setVisible(false);
		}
		else
		{
			this.scopaCardsSprite.setVisible(true);
		}
	}
	

//	INTERFACES ========================================================================
	
	@Override
	public boolean onHelperButtonTouch(CGHelperButton helperButton, CGHelperButton.ButtonState currentState)
	{
		boolean result = false;

		if(!CGHelperAlert.getIsHelperAlertDisplayed() && !CGHelperMenu.getIsHelperMenuDisplayed())
		{
			if(helperButton == this.lastMoveButton)
			{
				if(this.lastMoveButton.getState() == CGHelperButton.ButtonState.NORMAL)
				{
					if(!CGLastMoveView.getIsLastMoveViewDisplayed())
					{
						CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
	
						this.lastMoveButton.setState(CGHelperButton.ButtonState.SELECTED);
						// Raised while the last-move view is open. hideLastMoveView puts it back
						// to TABLE_ZINDEX.
						this.lastMoveButton.setZIndex(CGConstant.TABLEMOVE_ZINDEX);

						// The view is told whether the move belongs to a robot player or a human.
						boolean isPlayer = true;
						if(this instanceof SPRobotPlayer)
						{
							isPlayer = false;
						}

						this.lastMoveView = new CGLastMoveView(CGGameManager.getParentScene(), this.lastWinningMove, isPlayer);

						result = true;
					}
				}
				else if(this.lastMoveButton.getState() == CGHelperButton.ButtonState.SELECTED)
				{
					CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
					
					this.hideLastMoveView();
	
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Animated deal chain: the opponent draws 3, then this player draws 3, then the table draws 4
	 * only when the deck holds 34 cards, and only after that does the finish event fire.
	 */
	@Override
	public void onCardHolderFinishTakeCardsFromDeck(CGCardHolder cardHolder)
	{
		if(cardHolder.equals(opponent))
		{
			this.removeListener(opponent);
			// This player listens to itself so the next call of this method sees its own draw
			// finish.
			this.addListener(this);
			this.takeCardsFromDeck(3);
		}
		else if(cardHolder.equals(this))
		{
			this.removeListener(this);
			if(this.deck.getCardsSize() == 34)
			{
				this.table.addListener(this);
				this.table.takeCardsFromDeck(4);
			}
			else
			{
				this.fireOnPlayerFinishDealCards();
			}
		}
		else if(cardHolder.equals(table))
		{
			this.table.removeListener(this);
			this.fireOnPlayerFinishDealCards();
		}
	}

	/**
	 * Instant counterpart of the deal chain, which completes the hand and table deals directly
	 * instead of waiting for animations.
	 */
	@Override
	public void onCardHolderFinishTakeCardsFromDeckAndWait(CGCardHolder cardHolder)
	{
		if(cardHolder.equals(opponent))
		{
			this.removeListener(opponent);			
			this.completeDeal(3);
			if(this.deck.getCardsSize() == 34)
			{
				this.table.completeDeal(4);
			}
		}
		else if(cardHolder.equals(this))
		{
			this.removeListener(this);
			if(this.deck.getCardsSize() == 34)
			{
				this.table.completeDeal(4);
			}
		}
		else if(cardHolder.equals(table))
		{
			this.table.removeListener(this);
		}
	}
	
	/**
	 * A discard ends here: the table listener is removed and the move is dropped before the finish
	 * event, so listeners see no running move.
	 */
	@Override
	public void onTableFinishTakeCardFromPlayer(CGTable table, CGCard playedCard)
	{
		// Completed put card on table
		table.removeListener(this);
		
		// Clear move
		if(move != null)
		{
			move.clear();
			move = null;
		}

		// Completed move (not take cards)
		this.fireOnPlayerFinishMove(false);
	}

	/**
	 * Moves the animation chain forward. The played card's arrival starts the table cards. A
	 * clean-table move reacts to its first card, and a capture to its first table card. With no
	 * move running, a scopa card's arrival ends the move. The clean check must stay before the
	 * capture check, because both match on table cards.
	 */
	@Override
	public void onCardMoveToAnimationFinished(CGCard card)
	{
		super.onCardMoveToAnimationFinished(card);
		
		if(move != null)
		{
			if(card == move.getPlayerCard())
			{
				// Player card arrived
				this.animateMoveTableCards();
			}
			else if(move.getTableCardsSize() > 0 && move.getTableCards().contains(card) && move.getPlayerCard() == null)
			{
				if(card == move.getTableCards().get(0))
				{
					// First table card arrived
					animateCleanTakenCards();
				}
			}
			else if(move.getTableCardsSize() > 0 && move.getTableCards().contains(card))
			{
				// Table cards arrived
				if(card == move.getTableCards().get(0))
				{
					// First table card
					this.animateMoveTakenCards();
				}
			}
		}
		else if(this.scopaCards.contains(card))
		{
			// Scopa card arrived
			this.updateMatchPoints();
			this.updateLastMoveButton();
			this.updateScopaCardsLabel();

			// Completed move (take cards)
			this.fireOnPlayerFinishMove(true);
		}
	}

	/**
	 * The played card reaching the pile completes a capture; otherwise the first table card of a
	 * clean-table move has landed.
	 */
	@Override
	public void onCardMoveAndFlipAnimationFinished(CGCard card)
	{
		super.onCardMoveAndFlipAnimationFinished(card);
		
		if(move != null)
		{
			if(card == move.getPlayerCard())
			{
				// Player card and table cards are taken
				for(CGCard tableCard : move.getTableCards())
				{
					tableCard.setPosition(this.takenCardsX, this.takenCardsY);
					tableCard.setVisible(true);
					this.takenCards.add(tableCard);
				}

				// Player card
				card.sendToBack();
				this.takenCards.add(card);
				
				// Read before the move is cleared, as are the scopa flag below.
				this.lastWinningMove = move.getSerializableMove();
				
				boolean isScopaMove = move.getIsScopaMove();
				
				// Clear move
				if(move != null)
				{
					move.clear();
					move = null;
				}

				// For a scopa, points, button and label are updated, and the finish event fired,
				// only when the scopa card animation ends.
				if(isScopaMove)
				{
					// Scopa!!!
					this.scopaCards.add(card);
					this.animateMoveScopaCard(card);
				}
				else
				{
					// Completed move (take cards)
					this.updateMatchPoints();
					this.updateLastMoveButton();					
					this.fireOnPlayerFinishMove(true);
				}
			}
			else
			{
				// Only table cards are taken
				if(move.getTableCardsSize() > 1)
				{
					for(int i = 1; i < move.getTableCardsSize(); i ++)
					{
						CGCard tableCard = move.getTableCards().get(i);
						tableCard.setPosition(this.takenCardsX, this.takenCardsY);
						tableCard.setVisible(true);
						this.takenCards.add(tableCard);
					}
				}
				CGCard lastCard = move.getTableCards().get(0);
				lastCard.sendToBack();
				this.takenCards.add(lastCard);
				
				// Clear move
				if(move != null)
				{
					move.clear();
					move = null;
				}

				// Completed move (take cards)
				this.updateMatchPoints();
				this.fireOnPlayerFinishMove(true);
			}
		}
	}

	/**
	 * Subclasses that flip the played card before moving it reach the table-card step through this
	 * callback instead.
	 */
	@Override
	public void onCardFlipAndMoveAnimationFinished(CGCard card)
	{
		super.onCardFlipAndMoveAnimationFinished(card);
		
		if(move != null)
		{
			if(card == move.getPlayerCard())
			{
				// Player card
				this.animateMoveTableCards();
			}
		}
	}

	@Override
	public void onShowMenu()
	{
		this.hideLastMoveView();
	}
	
	/**
	 * The snapshot includes any running move, which the restore constructor stores as
	 * notCompletedMove for completeMove to finish.
	 */
	public SPPlayerSerializable getSerializablePlayer()
	{
		ArrayList<CGCardSerializable> serializableCards = this.getSerializableCards();
		CGCardSerializable cardFromDeckSerializable = null;
		if(cardFromDeck != null)
		{
			cardFromDeckSerializable = cardFromDeck.getSerializableCard();
		}
		ArrayList<CGCardSerializable> serializableTakenCards = getSerializableTakenCards();
		ArrayList<CGCardSerializable> serializableScopaCards = getSerializableScopaCards();
		ArrayList<SPMatchPointSerializable> serializableMatchPoints = getSerializableMatchPoints();
		CGMoveSerializable serializableMove = null;
		if(move != null)
		{
			serializableMove = move.getSerializableMove();
		}

		SPPlayerSerializable player = new SPPlayerSerializable(serializableCards, this.numberOfCardsFromDeck, cardFromDeckSerializable, serializableTakenCards, serializableScopaCards, serializableMatchPoints, serializableMove, lastWinningMove);
		return player;
	}
	
	private ArrayList<CGCardSerializable> getSerializableTakenCards()
	{
		ArrayList<CGCardSerializable> serializableCards = new ArrayList<CGCardSerializable>();
		for(CGCard card : takenCards)
		{
			CGCardSerializable serializableCard = card.getSerializableCard();
			serializableCards.add(serializableCard);
		}
		return serializableCards;
	}
	
	private ArrayList<CGCardSerializable> getSerializableScopaCards()
	{
		ArrayList<CGCardSerializable> serializableCards = new ArrayList<CGCardSerializable>();
		for(CGCard card : scopaCards)
		{
			CGCardSerializable serializableCard = card.getSerializableCard();
			serializableCards.add(serializableCard);
		}
		return serializableCards;
	}
	
	private ArrayList<SPMatchPointSerializable> getSerializableMatchPoints()
	{
		ArrayList<SPMatchPointSerializable> serializablePoints = new ArrayList<SPMatchPointSerializable>();
		for(SPMatchPoint matchPoint : matchPoints)
		{
			SPMatchPointSerializable serializablePoint = matchPoint.getSerializableMatchPoint();
			serializablePoints.add(serializablePoint);
		}
		return serializablePoints;
	}

	/**
	 * Hooks for subclasses: layout of scopa cards after a restore or a scopa, recomputing the
	 * current match points, and choosing or awaiting moves.
	 */
	protected abstract void resumeScopaCards();
	
	protected abstract void updateMatchPoints();
	
	public abstract void manageMoves();
}
