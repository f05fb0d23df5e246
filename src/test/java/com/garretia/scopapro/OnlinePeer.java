/*
 * Plays a scripted second player against the app over the realtime hub. It signs in with its own
 * HubSession, creates or joins a room with itself as every listener, and answers the app's
 * protocol messages. When the room connects, the side whose participant id sorts first becomes
 * server and opens with USER_INFO. Both sides then trade READY_MATCH, and the server sends a
 * seeded DECK and deals the same cards locally. MOVEs in both directions update one hand, table
 * and deck view, which deals new hands while cards remain and restarts the ready handshake when
 * the deck runs out.
 */
package com.garretia.scopapro;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.network.CGContinueEntity;
import com.garretia.cardgames.game.network.CGNetworkDeckSerializable;
import com.garretia.cardgames.game.network.CGNetworkEntity;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.game.network.CGNetworkMessage.MessageType;
import com.garretia.cardgames.game.network.CGNetworkPlayerSerializable;
import com.garretia.cardgames.game.network.CGReadyMatchEntity;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGDeckSerializable;
import com.garretia.cardgames.game.serializable.CGMoveSerializable;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The second participant of an online match: a player signed in at the hub through its own HubSession, who speaks the
 * game's protocol with the project's network classes (CGNetworkMessage and its entities). It keeps its own view of a
 * match (its hand, the table, the opponent's hand size) from the DECK it sends or gets and the MOVEs both ways, and
 * plays a capturing card when it has one. Its callbacks run on the main looper, so they move with the app's clock.
 */
final class OnlinePeer implements RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener,
        RealTimeMultiplayer.ReliableMessageSentCallback, OnInvitationReceivedListener {
    /**
     * This side's own hub connection, closed by close(); room calls and sends all go through it.
     */
    final HubSession session;
    final int level;
    /** Every message type received and sent, in order. */
    final List<MessageType> received = new ArrayList<>();
    /**
     * Each type is added once per send, after the data has gone to every other participant,
     * however many recipients there are.
     */
    final List<MessageType> sent = new ArrayList<>();
    /**
     * Set inside the open callback; callers wait on it before creating or joining rooms.
     */
    boolean signedIn;
    /**
     * The invitation waiting at sign-in or the latest one received; accept() dereferences it, so
     * one must have arrived first.
     */
    Invitation invitation;
    /**
     * Set by room creation, joining and connection; send, myId and leave all read it, so it must
     * be set before they run.
     */
    Room room;
    /**
     * Decided in onConnectedToRoom and read by the handshake to choose between dealing and
     * echoing.
     */
    boolean server;
    /**
     * Set only by onDisconnectedFromRoom.
     */
    boolean opponentGone;

    // The pre-match handshake, as SPMultiPlayerGame keeps it
    private boolean ready;
    /**
     * True once a READY_MATCH has arrived; cleared with ready.
     */
    private boolean opponentReady;
    /**
     * Guards against a second deal while a match is running, and is cleared when the deck and both
     * hands are empty.
     */
    private boolean inMatch;
    // This side's view of the current match
    private final List<CGCardSerializable> deck = new ArrayList<>();
    final List<CGCardSerializable> hand = new ArrayList<>();
    final List<CGCardSerializable> table = new ArrayList<>();
    /**
     * Only a count, since the opponent's cards are never seen: set to 3 by each dealHands and
     * lowered by one per received MOVE.
     */
    private int opponentHand;
    private boolean dealer;
    /**
     * Counts deals and also seeds the server's shuffle, so the first match uses seed 7, the next
     * seed 8, and the deals are repeatable between runs.
     */
    int matches;
    /**
     * A copy of the whole deck as last dealt; a new list per deal, so callers can detect a fresh
     * deal by reference.
     */
    List<CGCardSerializable> dealt;

    OnlinePeer(String playerId, String name, int level) {
        session = new HubSession(playerId, name, name, "http://localhost:8765/images/player.png");
        this.level = level;
        session.setInvitationListener(this);
        // The callback gets the invitation already waiting, or null; signedIn is set in both
        // cases.
        session.open(waiting -> {
            signedIn = true;
            if (waiting != null) {
                invitation = waiting;
            }
        });
    }

    void close() {
        session.close();
    }

    // Rooms

    void quickMatch() {
        // One opponent at least and at most, with no exclusive role bits, so the hub pairs this
        // side with exactly one other auto-matching player.
        session.create(config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
    }

    void invite(String playerId) {
        ArrayList<String> invitees = new ArrayList<>();
        invitees.add(playerId);
        session.create(config().addPlayersToInvite(invitees).build());
    }

    void accept() {
        session.join(config().setInvitationIdToAccept(invitation.getInvitationId()).build());
    }

    void leave() {
        session.leave(this, room.getRoomId());
    }

    private RoomConfig.Builder config() {
        // Registers this object as room, message and status listener, so every callback updates
        // the one shared state below.
        return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        this.room = room;
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        this.room = room;
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
    }

    @Override
    public void onConnectedToRoom(Room room) {
        // Works out which side is server from the participant ids.
        this.room = room;
        String me = myId();
        // Server unless another id sorts lower: with ids "a" and "b", "a" is server. Comparing
        // with its own id gives 0 and changes nothing.
        server = true;
        for (Participant p : room.getParticipants()) {
            if (p.getParticipantId().compareTo(me) < 0) {
                server = false;
            }
        }
        // The server speaks first, as SPGameManager.onNetworkGameStart does once its waiting room is done.
        if (server) {
            send(MessageType.USER_INFO, new CGNetworkPlayerSerializable(session.givenName, level, false));
        }
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        opponentGone = true;
    }

    private String myId() {
        return room.getParticipantId(session.playerId);
    }

    // Messages

    private void send(MessageType type, CGNetworkEntity entity) {
        // The message is serialized once as JSON text in the platform's default charset, then sent
        // reliably to each participant except this one.
        byte[] data = new CGNetworkMessage(type, entity).toJson().toString().getBytes();
        for (Participant p : room.getParticipants()) {
            if (!p.getParticipantId().equals(myId())) {
                session.sendReliable(this, data, room.getRoomId(), p.getParticipantId());
            }
        }
        sent.add(type);
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // Parses the bytes back into a message, and logs its type before any handling.
        CGNetworkMessage m = CGNetworkMessage.fromJson(
                JsonParser.parseString(new String(message.getMessageData())).getAsJsonObject());
        received.add(m.getType());
        switch (m.getType()) {
            case USER_INFO:
                // The client answers the server's opening USER_INFO with its own. The server,
                // receiving that reply, does not answer, which ends the exchange after two
                // messages.
                if (!server) {
                    send(MessageType.USER_INFO, new CGNetworkPlayerSerializable(session.givenName, level, false));
                }
                // This player says OK to the players alert at once.
                readyForMatch();
                break;
            case READY_MATCH:
                // A READY_MATCH counts only while no match is running and this side is already
                // ready. Then the server deals, and the client echoes so the server sees it ready
                // again.
                opponentReady = true;
                if (ready && !inMatch) {
                    if (server) {
                        startMatch();
                    } else {
                        send(MessageType.READY_MATCH, new CGReadyMatchEntity(true));
                    }
                }
                break;
            case DECK: {
                // The flag in the DECK tells whether this receiver is the dealer.
                CGNetworkDeckSerializable d = (CGNetworkDeckSerializable) m.getDataObject();
                deal(d.getDeckSerializable().getCards(), d.getIsPlayerDealer());
                break;
            }
            case MOVE:
                opponentMoved((CGMoveSerializable) m.getDataObject());
                break;
            case CONTINUE:
                // This player is ready for the next game at once: the server opens it, the client confirms.
                ready = false;
                opponentReady = false;
                if (server) {
                    send(MessageType.USER_INFO, new CGNetworkPlayerSerializable(session.givenName, level, false));
                } else {
                    send(MessageType.CONTINUE, new CGContinueEntity(true));
                }
                break;
            default:
                break;
        }
    }

    private void readyForMatch() {
        // If the server already holds the opponent's READY_MATCH, it deals at once; otherwise, and
        // always on the client, it announces its own readiness.
        ready = true;
        if (opponentReady && server) {
            startMatch();
        } else {
            send(MessageType.READY_MATCH, new CGReadyMatchEntity(true));
        }
    }

    /** As the server: a deck in a known order (shuffled with a fixed seed), this side not dealing. */
    private void startMatch() {
        // Builds every suit with values one to ten, in a fixed order before shuffling.
        List<CGCardSerializable> cards = new ArrayList<>();
        for (CGCard.CardSuit suit : CGCard.CardSuit.values()) {
            for (int value = 1; value <= 10; value++) {
                cards.add(new CGCardSerializable(suit, value));
            }
        }
        Collections.shuffle(cards, new Random(matches + 7));
        // The receiver is told it is the dealer, so this server deals itself as non-dealer; the
        // deck sent is a copy of the shuffled list.
        send(MessageType.DECK, new CGNetworkDeckSerializable(true, new CGDeckSerializable(new ArrayList<>(cards))));
        deal(cards, false);
    }

    // The match as this side sees it

    private void deal(List<CGCardSerializable> cards, boolean isDealer) {
        // Resets the handshake and the match view. For deal order d, positions 0–2 go to the
        // non-dealer, 3–5 to the dealer and 6–9 to the table.
        ready = false;
        opponentReady = false;
        inMatch = true;
        matches++;
        dealt = new ArrayList<>(cards);
        deck.clear();
        deck.addAll(cards);
        hand.clear();
        table.clear();
        dealer = isDealer;
        dealHands();
        for (int i = 0; i < 4; i++) {
            table.add(deck.remove(0));
        }
    }

    /** The non-dealer takes the first three cards, then the dealer three. */
    private void dealHands() {
        // Needs at least six cards in the deck, or subList throws; apply only calls it when the
        // deck is not empty.
        List<CGCardSerializable> first = new ArrayList<>(deck.subList(0, 3));
        List<CGCardSerializable> second = new ArrayList<>(deck.subList(3, 6));
        deck.subList(0, 6).clear();
        hand.addAll(dealer ? second : first);
        opponentHand = 3;
    }

    /** Whether this side is to move, by the rule of SPMultiPlayerMatch.manageMoves. */
    boolean myTurn() {
        // The side with more cards moves; on a tie the non-dealer moves. At 3–3 the non-dealer
        // plays first; at 2 against 3 the dealer is to move.
        return inMatch && !hand.isEmpty() && (hand.size() > opponentHand || (hand.size() == opponentHand && !dealer));
    }

    /** Plays this side's move: a card that captures (one card of its value, else cards summing to it), else the first card. */
    void play() {
        // Tries the hand in order and keeps the first card that can capture.
        CGMoveSerializable move = null;
        for (CGCardSerializable card : hand) {
            List<CGCardSerializable> taken = capture(card);
            if (taken != null) {
                move = new CGMoveSerializable(card, new ArrayList<>(taken));
                break;
            }
        }
        if (move == null) {
            move = new CGMoveSerializable(hand.get(0));
        }
        // The move is sent before the local view changes; removing the card from the hand first
        // lets apply see whether both hands are empty.
        send(MessageType.MOVE, move);
        hand.remove(move.getPlayerCard());
        apply(move);
    }

    private List<CGCardSerializable> capture(CGCardSerializable card) {
        // A single table card of equal value wins over any sum.
        for (CGCardSerializable t : table) {
            if (t.getValue() == card.getValue()) {
                return List.of(t);
            }
        }
        int n = table.size();
        // Tries the table subsets as bitmasks from 1 up to 2^n − 1, taking the first of two or
        // more cards that sums to the card. For a 5 against table values 2, 3, 4, mask 3 picks 2 +
        // 3.
        for (int mask = 1; mask < 1 << n; mask++) {
            List<CGCardSerializable> subset = new ArrayList<>();
            int sum = 0;
            for (int i = 0; i < n; i++) {
                if ((mask & 1 << i) != 0) {
                    subset.add(table.get(i));
                    sum += table.get(i).getValue();
                }
            }
            if (subset.size() > 1 && sum == card.getValue()) {
                return subset;
            }
        }
        // Null means the card captures nothing and is laid on the table.
        return null;
    }

    private void opponentMoved(CGMoveSerializable move) {
        opponentHand--;
        apply(move);
    }

    /**
     * An empty capture list lays the card; otherwise captured cards are removed by suit and value,
     * since received moves hold fresh objects. The capturing card itself never reaches the table.
     */
    private void apply(CGMoveSerializable move) {
        if (move.getTableCards().isEmpty()) {
            table.add(move.getPlayerCard());
        } else {
            for (CGCardSerializable t : move.getTableCards()) {
                table.removeIf(c -> c.getSuit() == t.getSuit() && c.getValue() == t.getValue());
            }
        }
        // Once both hands are empty, a new deal follows while cards remain; otherwise the match
        // ends.
        if (hand.isEmpty() && opponentHand == 0) {
            if (!deck.isEmpty()) {
                dealHands();
            } else {
                // The match is over: this player leaves the end-of-match view at once.
                inMatch = false;
                table.clear();
                // Says OK for the next match at once, following the same rule as readyForMatch.
                ready = true;
                if (opponentReady && server) {
                    startMatch();
                } else {
                    send(MessageType.READY_MATCH, new CGReadyMatchEntity(true));
                }
            }
        }
    }

    // Invitations

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Keeps only the latest invitation.
        this.invitation = invitation;
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
    }

    // Room status callbacks this side does not need

    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> participantIds) {
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }
}
