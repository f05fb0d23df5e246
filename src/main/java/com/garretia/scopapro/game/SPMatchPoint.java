/*
 * Holds one player's per-match tallies and turns taken cards into scores. updateMatchValues fills
 * the raw tallies during play. updateMatchPoints applies the scoring thresholds, compares primiera
 * against the opponent's cards, and sets the inherited matchPoint and totalPoint. Both methods
 * read rule switches from the SPGameManager singleton, so their results depend on which rules are
 * enabled. The static helpers build per-category card lists and score them; SPMove reuses them to
 * rate single moves, and getSerializableMatchPoint mirrors the serializable constructor for
 * saving.
 */
package com.garretia.scopapro.game;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGMatchPoint;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.scopapro.game.serializable.SPMatchPointSerializable;
import com.garretia.scopapro.manager.SPGameManager;

import java.util.ArrayList;
import java.util.Collections;

public class SPMatchPoint extends CGMatchPoint {
	
	// Properties
	
	private int carteValue;
	/**
	 * Each tally counts cards or points of one category; they start at zero and are rewritten by
	 * the update methods or restored from a saved copy.
	 */
	private int denariValue;
	private int napolaValue;
	private int settebelloValue;
	private int rebelloValue;
	private int primieraValue;
	private int scopaValue;
	
	public int getCarteValue() {
		return carteValue;
	}
	
	public int getDenariValue() {
		return denariValue;
	}
	
	public int getNapolaValue() {
		return napolaValue;
	}
	
	public int getSettebelloValue() {
		return settebelloValue;
	}
	
	public int getRebelloValue() {
		return rebelloValue;
	}
	
	public int getPrimieraValue() {
		return primieraValue;
	}
	
	public int getScopaValue() {
		return scopaValue;
	}
	
	// Constructor
	
	public SPMatchPoint(int previousPoint) {
		// super receives the running total from earlier matches, and every tally starts at zero
		// until an update runs.
		super(previousPoint);
		
		carteValue = 0;
		denariValue = 0;
		napolaValue = 0;
		settebelloValue = 0;
		rebelloValue = 0;
		primieraValue = 0;
		scopaValue = 0;
	}
	
	public SPMatchPoint(SPMatchPointSerializable matchPointSerializable)
	{
		// Restores a saved state; each field here must read back the value that
		// getSerializableMatchPoint passed in the matching position.
		super(matchPointSerializable);
		
		carteValue = matchPointSerializable.getCarteValue();
		denariValue = matchPointSerializable.getDenariValue();
		napolaValue = matchPointSerializable.getNapolaValue();
		settebelloValue = matchPointSerializable.getSettebelloValue();
		rebelloValue = matchPointSerializable.getRebelloValue();
		primieraValue = matchPointSerializable.getPrimieraValue();
		scopaValue = matchPointSerializable.getScopaValue();
	}
	
	// Public methods
	
	public void updateMatchValues(
			ArrayList<CGCard> takenCards,
			ArrayList<CGCard> scopaCards) {
		// < Compute carte value
		carteValue = takenCards.size();
		
		// < Compute denari related values
		denariValue = 0;
		// The three denari counters are reset before the loop because they accumulate with ++,
		// while carteValue and scopaValue are plainly assigned.
		settebelloValue = 0;
		rebelloValue = 0;
		for (CGCard card: takenCards) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				denariValue++;
				if (card.getValue() == 7) {
					settebelloValue++;
				}
				// The rule is checked per denari card; with RE_BELLO off, the denari 10 still
				// counts toward denariValue but never toward rebelloValue.
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
					if (card.getValue() == 10) {
						rebelloValue++;
					}
				}
			}
		}
		
		// < Compute napola value
		if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value)) {
			// This run is not validated, so a run of 1 or 2 still counts (denari 1,2,4 gives 2),
			// and primiera below is likewise an unvalidated sum. With NAPOLA off, napolaValue
			// keeps the value it already held.
			napolaValue = SPMatchPoint.evaluateNapolaPoints(
					SPMatchPoint.createNapolaCards(takenCards, false));
		}
		
		// < Compute primiera value
		primieraValue = SPMatchPoint.evaluatePrimieraPoints(
				SPMatchPoint.createPrimieraCards(takenCards), false);
		
		// < Compute scopa value
		scopaValue = scopaCards.size();
	}
	
	/**
	 * Scores a finished match. Carte above 20 and denari above 5 give 1 point each. Each denari 7
	 * gives 1, and so does each denari 10 when RE_BELLO is on. Napola adds its run length.
	 * Primiera gives 1 only when strictly higher than the opponent's. Each scopa card gives 1.
	 * Example: 22 cards, 6 denari, the denari 7, no run, primiera 76 vs 70 and two scopa cards
	 * give 1+1+1+1+2 = 6.
	 */
	public void updateMatchPoints(
			ArrayList<CGCard> takenCards,
			ArrayList<CGCard> scopaCards,
			ArrayList<CGCard> opponentTakenCards) {
		// matchPoint is rebuilt from zero, so calling this again recomputes rather than adds.
		matchPoint = 0;
		
		// < Compute match carte point (if player has won)
		carteValue = takenCards.size();
		// The comparison is strict, so exactly 20 cards scores nothing.
		if (carteValue > 20) {
			matchPoint += 1;
		}
		
		// < Compute denari related point
		denariValue = 0;
		settebelloValue = 0;
		rebelloValue = 0;
		for (CGCard card: takenCards) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				denariValue++;
				if (card.getValue() == 7) {
					settebelloValue++;
				}
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
					if (card.getValue() == 10) {
						rebelloValue++;
					}
				}
			}
		}
		// Six or more denari score 1; five do not.
		if (denariValue > 5) {
			matchPoint += 1;
		}
		
		// < Compute napola point (if any)
		if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.NAPOLA.value)) {
			// This run is validated: fewer than 3 consecutive denari starting at 1 gives 0. For
			// example, 1,2,3,4 adds 4 points, but 1,2 adds none.
			napolaValue = SPMatchPoint.evaluateNapolaPoints(
					SPMatchPoint.createNapolaCards(takenCards, true));
		}
		// Added whether or not the NAPOLA rule is on; when it is off, this is whatever napolaValue
		// already held.
		matchPoint += napolaValue;
		
		// < Compute settebello point (if any)
		matchPoint += settebelloValue;
		
		// < Compute rebello point (if any)
		matchPoint += rebelloValue;
		
		// < Compute primiera point (if player has won)
		primieraValue = SPMatchPoint.evaluatePrimieraPoints(
				SPMatchPoint.createPrimieraCards(takenCards), true);
		// Both sides are validated, so a player missing a suit scores 0. If both miss one, 0 > 0
		// fails and nobody gets the point.
		int opponentPrimieraValue = SPMatchPoint.evaluatePrimieraPoints(
				SPMatchPoint.createPrimieraCards(opponentTakenCards), true);
		// A tie gives the point to neither player.
		if (primieraValue > opponentPrimieraValue) {
			matchPoint += 1;
		}
		
		// < Compute scopa points
		matchPoint += scopaCards.size();
		
		// < Update total value 
		totalPoint = previousPoint + matchPoint;
	}

	// Utility
	
	public String description() {
		// Lists the seven tallies in field order separated by spaces, then the match, previous and
		// total points; SPRobotPlayer writes it to the log.
		String description = "Match Point:\n";
		description += String.valueOf(carteValue) + " " +
				String.valueOf(denariValue) + " " +
				String.valueOf(napolaValue)  + " " +
				String.valueOf(settebelloValue)  + " " +
				String.valueOf(rebelloValue)  + " " +
				String.valueOf(primieraValue)  + " " +
				String.valueOf(scopaValue)  + " " +
				"Match " + String.valueOf(matchPoint)  + " " +
				"Precedenti " + String.valueOf(previousPoint)  + " " +
				"Totali " + String.valueOf(totalPoint);
		return description;
	}
	
	// Utility methods (static)
	
	public static ArrayList<CGCardSerializable> createCarteCards(ArrayList<CGCard> cards) {
		// Converts every card to its serializable form in input order, without filtering.
		ArrayList<CGCardSerializable> carteCards = new ArrayList<CGCardSerializable>();
		for (CGCard card: cards) {
			carteCards.add(card.getSerializableCard());
		}
		return carteCards;
	}
	
	public static ArrayList<CGCardSerializable> createDenariCards(ArrayList<CGCard> cards) {
		ArrayList<CGCardSerializable> denariCards = new ArrayList<CGCardSerializable>();
		for (CGCard card: cards) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				denariCards.add(card.getSerializableCard());
			}
		}
		// Sorting lets createNapolaCards walk the values from the start; the order comes from
		// CGCardSerializable's own comparison.
		Collections.sort(denariCards);
		return denariCards;
	}
	
	public static ArrayList<CGCardSerializable> createNapolaCards(ArrayList<CGCard> cards, boolean validate) {
		ArrayList<CGCardSerializable> denariCards = SPMatchPoint.createDenariCards(cards);
		ArrayList<CGCardSerializable> napolaCards = new ArrayList<CGCardSerializable>();
		// Starting from 0 means a run must begin with the denari 1.
		int lastValue = 0;
		for (CGCardSerializable card: denariCards) {
			// Stops at the first gap or repeated value: sorted 1,2,3,5,6 yields 1,2,3, and 5,6 are
			// ignored.
			if (card.getValue() == lastValue + 1) {
				napolaCards.add(card);
				lastValue = card.getValue();
			} else {
				break;
			}
		}
		if (validate) {
			// Validation empties runs shorter than 3, so a 1,2 run scores 0 in final scoring but 2
			// in the unvalidated uses.
			if (napolaCards.size() < 3) {
				napolaCards.clear();
			}
		}
		return napolaCards;
	}
	
	/**
	 * One point per card in the run.
	 */
	public static int evaluateNapolaPoints(ArrayList<CGCardSerializable> napolaCards) {
		return napolaCards.size();
	}
	
	/**
	 * Collects the denari 7 and, when RE_BELLO is enabled, the denari 10; cards of other suits are
	 * skipped.
	 */
	public static ArrayList<CGCardSerializable> createBelloCards(ArrayList<CGCard> cards) {
		ArrayList<CGCardSerializable> belloCards = new ArrayList<CGCardSerializable>();
		for (CGCard card: cards) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				if (card.getValue() == 7) {
					belloCards.add(card.getSerializableCard());
				}
				if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
					if (card.getValue() == 10) {
						belloCards.add(card.getSerializableCard());
					}
				}
			}
		}
		return belloCards;
	}
	
	/**
	 * Maps a card value to its primiera weight. 7 is highest at 21, then 6 at 18, 1 at 16, and 5
	 * down to 2 at 15 to 12. 8, 9 and 10 all weigh 10. Any other value, including the 0
	 * placeholder used by createPrimieraCards, maps to 0.
	 */
	public static int getPrimieraCardValue(int value) {
		int primieraValue = 0;
		switch (value) {
		case 1:
			primieraValue = 16;
			break;
		case 2:
			primieraValue = 12;
			break;
		case 3:
			primieraValue = 13;
			break;
		case 4:
			primieraValue = 14;
			break;
		case 5:
			primieraValue = 15;
			break;
		case 6:
			primieraValue = 18;
			break;
		case 7:
			primieraValue = 21;
			break;
		case 8:
			primieraValue = 10;
			break;
		case 9:
			primieraValue = 10;
			break;
		case 10:
			primieraValue = 10;
			break;
		default: 
			break;
		}
		return primieraValue;
	}
	
	public static ArrayList<CGCardSerializable> createPrimieraCards(ArrayList<CGCard> cards) {
		ArrayList<CGCardSerializable> primieraCards = new ArrayList<CGCardSerializable>();
		// Each suit starts with a value-0 placeholder of weight 0, so any real card of that suit
		// replaces it.
		CGCardSerializable denariPrimieraCard = new CGCardSerializable(CGCard.CardSuit.DENARI, 0);
		CGCardSerializable coppePrimieraCard = new CGCardSerializable(CGCard.CardSuit.COPPE, 0);
		CGCardSerializable bastoniPrimieraCard = new CGCardSerializable(CGCard.CardSuit.BASTONI, 0);
		CGCardSerializable spadePrimieraCard = new CGCardSerializable(CGCard.CardSuit.SPADE, 0);
		for (CGCard card: cards) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				// The strict comparison keeps the first card seen on a tie, so among an 8, 9 and
				// 10 (all weight 10) the earliest in the list wins.
				if (SPMatchPoint.getPrimieraCardValue(card.getValue()) >
				SPMatchPoint.getPrimieraCardValue(denariPrimieraCard.getValue())) {
					denariPrimieraCard.setValue(card.getValue());
				}
			} else if (card.getSuit().equals(CGCard.CardSuit.COPPE)) {
				if (SPMatchPoint.getPrimieraCardValue(card.getValue()) >
				SPMatchPoint.getPrimieraCardValue(coppePrimieraCard.getValue())) {
					coppePrimieraCard.setValue(card.getValue());
				}
			} else if (card.getSuit().equals(CGCard.CardSuit.BASTONI)) {
				if (SPMatchPoint.getPrimieraCardValue(card.getValue()) >
				SPMatchPoint.getPrimieraCardValue(bastoniPrimieraCard.getValue())) {
					bastoniPrimieraCard.setValue(card.getValue());
				}
			} else if (card.getSuit().equals(CGCard.CardSuit.SPADE)) {
				if (SPMatchPoint.getPrimieraCardValue(card.getValue()) >
				SPMatchPoint.getPrimieraCardValue(spadePrimieraCard.getValue())) {
					spadePrimieraCard.setValue(card.getValue());
				}
			}
		}
		
		// Suits with no card keep value 0 and are left out, so the list holds 0 to 4 entries in
		// the order denari, coppe, bastoni, spade.
		if (denariPrimieraCard.getValue() > 0) {
			primieraCards.add(denariPrimieraCard);
		}
		if (coppePrimieraCard.getValue() > 0) {
			primieraCards.add(coppePrimieraCard);
		}
		if (bastoniPrimieraCard.getValue() > 0) {
			primieraCards.add(bastoniPrimieraCard);
		}
		if (spadePrimieraCard.getValue() > 0) {
			primieraCards.add(spadePrimieraCard);
		}
		
		return primieraCards;
	}

	/**
	 * Sums the weights: 7,7,6,1 gives 21+21+18+16 = 76. With validate set, any list without
	 * exactly four suit entries scores 0.
	 */
	public static int evaluatePrimieraPoints(ArrayList<CGCardSerializable> primieraCards, boolean validate) {
		int primieraPoints = 0;
		for (CGCardSerializable card: primieraCards) {
			primieraPoints += SPMatchPoint.getPrimieraCardValue(card.getValue());
		}
		if (validate) {
			if (primieraCards.size() != 4) {
				primieraPoints = 0;
			}
		}
		return primieraPoints;
	}
	
	/**
	 * Same conversion as createCarteCards, applied to the scopa cards.
	 */
	public static ArrayList<CGCardSerializable> createScopaCards(ArrayList<CGCard> cards) {
		ArrayList<CGCardSerializable> scopaCards = new ArrayList<CGCardSerializable>();
		for (CGCard card: cards) {
			scopaCards.add(card.getSerializableCard());
		}
		return scopaCards;
	}
	
	@Override
	public SPMatchPointSerializable getSerializableMatchPoint() {
		// The argument order here must line up with what the restoring constructor reads back
		// through the getters.
		SPMatchPointSerializable matchPointSerializable = new SPMatchPointSerializable(
				carteValue,
				denariValue,
				napolaValue,
				settebelloValue,
				rebelloValue,
				primieraValue,
				scopaValue,
				matchPoint,
				previousPoint,
				totalPoint);
		return matchPointSerializable;
	}
}
