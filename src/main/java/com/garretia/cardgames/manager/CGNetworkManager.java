/*
 * Wraps the Google Play Games real-time multiplayer, invitation, leaderboard and achievement calls
 * in one lazily created shared instance. It rebroadcasts their callbacks to three listener lists:
 * sign-in, game and message. onCreate builds the GameHelper that onStart, onStop and
 * onActivityResult use, so it must run first. The quick game, invite and inbox flows each end in a
 * room being created or joined, and the waiting room screen's OK result then fires game start.
 * onConnectedToRoom records display names and picks the server, and JSON-encoded CGNetworkMessage
 * objects travel between peers through sendMessage and onRealTimeMessageReceived.
 */
package com.garretia.cardgames.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.game.network.CGNetworkPlayerImage;
import com.garretia.cardgames.game.util.GameHelper;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for every Play Games callback it implements, so room, status, message,
 * invitation and sign-in events from the library all arrive on this one object.
 */
public class CGNetworkManager implements GameHelper.GameHelperListener, OnInvitationReceivedListener,
        RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener, CGNetworkPlayerImage.INetworkPlayerImageListener,
        RealTimeMultiplayer.ReliableMessageSentCallback
{
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * must differ from the others so the switch can tell the screens apart.
     */
    private static final int RC_INVITATION_INBOX = 10000;
    private static final int RC_SELECT_PLAYERS = 10001;
    private static final int RC_WAITING_ROOM = 10002;
    private static final int RC_LEADERBOARDS = 10003;
    private static final int RC_ACHIVEMENTS = 10004;
    /**
     * Minimum connected participant count handed to the waiting room screen, counting the local
     * player, so two means one opponent.
     */
    private static final int MIN_PLAYERS = 2;

    private String invitationPlayerName; //Name of player that invited the player
    private int invitationNumber; //Number of invitation on server
    private String playerName; //Player's name
    private Bitmap playerPhoto; //Player's photo (80px X 80px)
    /**
     * Recomputed in onConnectedToRoom and reset to false whenever a room is created, joined, left
     * or disconnected.
     */
    private boolean playerIsServer; //It can be true only if tis app is playing against other
    private String playerGameName; //Player name in game (not real name)
    private String opponentGameName; //Opponent name in game (not real name)
    private GameHelper gameHelper; //Manager to connection to game server
    private Room currentRoom; //Current room
    /**
     * Progress alert shown by each of the five start and show methods. It is destroyed when the
     * matching screen returns (for leaderboards and achievements only on a non-OK result) or when
     * creating or joining a room fails, and then set to null so a second destroy is skipped.
     */
    private CGHelperAlert waitingAlert;

    /**
     * All three lists are guarded by this instance's monitor: add, remove and the fire methods
     * that walk them by index are all synchronized on it.
     */
    private ArrayList<INetworkManagerSignListener> signListeners = new ArrayList<INetworkManagerSignListener>();
    private ArrayList<INetworkManagerGameListener> gameListeners = new ArrayList<INetworkManagerGameListener>();
    private ArrayList<INetworkManagerMessageListener> messageListeners = new ArrayList<INetworkManagerMessageListener>();

    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static CGNetworkManager instance = null;

    // Network manager listener for sign in status
    public interface INetworkManagerSignListener
    {
        /**
         * Sent after the invitation listener is registered and the given name and
         * pending-invitation flag are updated; the photo may still be loading and arrives later
         * through onPlayerPhotoLoaded.
         */
        public void onSignInSucceeded();
        public void onSignOutSucceeded();
        public void onPlayerPhotoLoaded();
        /**
         * Receives the count reloaded from the server, which has already replaced invitationNumber
         * when this is called.
         */
        public void onInvitationChange(int invitationNumber);
    }

    /**
     * Ignores a listener already present by equals, so no listener is held twice.
     */
    public synchronized void addSignListener(INetworkManagerSignListener listener)
    {
        if (!signListeners.contains(listener))
            signListeners.add(listener);
    }

    public synchronized void removeSignListener(INetworkManagerSignListener listener)
    {
        if (signListeners.contains(listener))
            signListeners.remove(listener);
    }

    /**
     * Called from onSignInSucceeded after the player's name and any pending invitation have been
     * stored, so listeners can read them through the getters.
     */
    private synchronized void fireOnSignInSucceeded()
    {
        for (int i = 0; i < this.signListeners.size(); i++)
        {
            INetworkManagerSignListener listener = this.signListeners.get(i);
            listener.onSignInSucceeded();
        }
    }

    /**
     * Called from signOut after the count, inviter name and photo are cleared.
     */
    private synchronized void fireOnSignOutSucceeded()
    {
        for (int i = 0; i < this.signListeners.size(); i++)
        {
            INetworkManagerSignListener listener = this.signListeners.get(i);
            listener.onSignOutSucceeded();
        }
    }

    /**
     * Fired from onBitmapLoaded after playerPhoto is set, so getPlayerPhoto already returns the
     * new bitmap.
     */
    private synchronized void fireOnPlayerPhotoLoaded()
    {
        for (int i = 0; i < this.signListeners.size(); i++)
        {
            INetworkManagerSignListener listener = this.signListeners.get(i);
            listener.onPlayerPhotoLoaded();
        }
    }

    private synchronized void fireOnInvitationChange(int invitationNumber)
    {
        for (int i = 0; i < this.signListeners.size(); i++)
        {
            INetworkManagerSignListener listener = this.signListeners.get(i);
            listener.onInvitationChange(invitationNumber);
        }
    }

    //Listener for connection to server
    public interface INetworkManagerGameListener
    {
        // Room ready to play
        public void onRoomSettedUp();
        
        //Start game
        public void onNetworkGameStart();

        //Some error occurred
        public void onNetworkGameError();

        //Current player left the room
        public void onNetworkPlayerLeave();

        //Disconnected from the room during game
        public void onNetworkOpponentLeave();

        //We have an invit from other player
        public void onInvitationReceived(String playerName);
    }

    /**
     * Fired from onConnectedToRoom once both display names and the server role are set, so
     * listeners can read them.
     */
    private synchronized void fireOnRoomSettedUp()
    {
        for (int i = 0; i < this.gameListeners.size(); i++)
        {
            INetworkManagerGameListener listener = this.gameListeners.get(i);
            listener.onRoomSettedUp();
        }
    }

    public synchronized void addGameListener(INetworkManagerGameListener listener)
    {
        if (!gameListeners.contains(listener))
            gameListeners.add(listener);
    }

    public synchronized void removeGameListener(INetworkManagerGameListener listener)
    {
        if (gameListeners.contains(listener))
            gameListeners.remove(listener);
    }

    /**
     * Fired only when the waiting room screen returns RESULT_OK.
     */
    private synchronized void fireOnNetworkGameStart()
    {
        for (int i = 0; i < this.gameListeners.size(); i++)
        {
            INetworkManagerGameListener listener = this.gameListeners.get(i);
            listener.onNetworkGameStart();
        }
    }

    /**
     * Fired when sendMessage has no room or when an incoming message can't be parsed or decoded.
     */
    private synchronized void fireOnNetworkGameError()
    {
        for (int i = 0; i < this.gameListeners.size(); i++)
        {
            INetworkManagerGameListener listener = this.gameListeners.get(i);
            listener.onNetworkGameError();
        }
    }

    /**
     * Fired from onLeftRoom after the room state is cleared, in answer to a leave this device
     * requested.
     */
    private synchronized void fireOnNetworkPlayerLeave()
    {
        for (int i = 0; i < this.gameListeners.size(); i++)
        {
            INetworkManagerGameListener listener = this.gameListeners.get(i);
            listener.onNetworkPlayerLeave();
        }
    }

    /**
     * Fired from onDisconnectedFromRoom after the room state is cleared.
     */
    private synchronized void fireOnNetworkOpponentLeave()
    {
        for (int i = 0; i < this.gameListeners.size(); i++)
        {
            INetworkManagerGameListener listener = this.gameListeners.get(i);
            listener.onNetworkOpponentLeave();
        }
    }

    /**
     * Passes the inviter's display name; the pending count follows separately through the sign
     * listeners' onInvitationChange.
     */
    private synchronized void fireOnInvitationReceived(String playerName)
    {
        for (int i = 0; i < this.gameListeners.size(); i++)
        {
            INetworkManagerGameListener listener = this.gameListeners.get(i);
            listener.onInvitationReceived(playerName);
        }
    }

    //Listener for other player message
    public interface INetworkManagerMessageListener
    {
        //Message was received by other player
        public void onNetworkMessageReceived(CGNetworkMessage message, String playerID);
    }

    public synchronized void addMessageListener(INetworkManagerMessageListener listener)
    {
        if (!messageListeners.contains(listener))
            messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(INetworkManagerMessageListener listener)
    {
        if (messageListeners.contains(listener))
            messageListeners.remove(listener);
    }

    /**
     * Delivers each decoded message with the sender's participant id, in the order the listeners
     * were added.
     */
    private synchronized void fireOnNetworkMessageReceived(CGNetworkMessage message, String playerID)
    {
        for (int i = 0; i < this.messageListeners.size(); i++)
        {
            INetworkManagerMessageListener messageListener = this.messageListeners.get(i);
            messageListener.onNetworkMessageReceived(message, playerID);
        }
    }

    /**
     * The GameHelper is built in onCreate, not here, because it needs the main activity.
     */
    private CGNetworkManager()
    {
        super();

    }
    
    /**
     * Creates the shared instance on the first call and returns the same one afterwards, so
     * listeners and state live as long as the class stays loaded.
     */
    public static CGNetworkManager getInstance()
    {
        if (instance==null)
        {
            instance = new CGNetworkManager();
        }


        return instance;
    }

    /**
     * Clamps a negative count to zero and stores it. Accepting from the inbox decrements the
     * count, so with 0 recorded the decrement gives -1, and this call returns and keeps 0.
     */
    public int getInvitationNumber()
    {
        if (invitationNumber < 0)
            invitationNumber = 0;

        return invitationNumber;
    }

    public String getInvitationPlayerName()
    {
        return invitationPlayerName;
    }

    /**
     * Returns an empty string, not null, until sign-in has set a given name.
     */
    public String getPlayerName()
    {
        if (playerName == null)
            return "";

        return playerName;
    }

    public Bitmap getPlayerPhoto()
    {
        return playerPhoto;
    }

    /**
     * Null until onConnectedToRoom fills it and again after the room is left or lost, so callers
     * get an empty string in those windows.
     */
    public String getPlayerGameName()
    {
        if (playerGameName == null)
            return "";

        return playerGameName;
    }

    public String getOpponentGameName()
    {
        if (opponentGameName == null)
            return "";

        return opponentGameName;
    }

    /**
     * Builds the GameHelper once, asking for both the Games and Plus clients and registering this
     * object for its sign-in callbacks. Later calls keep the same helper and only reset the
     * invitation fields.
     */
    public void onCreate()
    {
        if (gameHelper == null)
        {
            gameHelper = new GameHelper(CGMainActivity.getMainActivity(), GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS);

            //PLUS
            gameHelper.setPlusApiOptions(Plus.PlusOptions.builder().build());

            gameHelper.enableDebugLog(false);
            gameHelper.setup(this);
        }

        invitationPlayerName = null;
        invitationNumber = 0;
    }

    /**
     * Requires onCreate to have run, since gameHelper is used without a null check.
     */
    public void onStart()
    {
        gameHelper.onStart(CGMainActivity.getMainActivity());
    }

    /**
     * Drops the inviter name but keeps invitationNumber, which the next invitation reload or
     * sign-in updates.
     */
    public void onStop()
    {
        gameHelper.onStop();
        invitationPlayerName = null;
    }

    /**
     * Hands every result to the GameHelper first, then reacts to this class's own request codes;
     * any other code falls through the switch untouched.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        gameHelper.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode)
        {
            case RC_INVITATION_INBOX:
                if (responseCode == Activity.RESULT_OK)
                {
                    //Join to room
                    Bundle extras = intent.getExtras();
                    // The accepted invitation's id tells the join which room to enter; the room
                    // itself arrives later in onJoinedRoom.
                    Invitation invitation = extras.getParcelable(Multiplayer.EXTRA_INVITATION);

                    RoomConfig roomConfig = makeBasicRoomConfigBuilder()
                            .setInvitationIdToAccept(invitation.getInvitationId())
                            .build();

                    Games.RealTimeMultiplayer.join(getApiClient(), roomConfig);

                    // Clears the stored inviter name only if it names the inviter just accepted,
                    // so a different pending inviter stays stored.
                    if (invitationPlayerName != null)
                    {
                        if (invitationPlayerName.equals(invitation.getInviter().getDisplayName()))
                            invitationPlayerName = null;
                    }

                    // Counts the accepted invitation off locally without reloading from the
                    // server.
                    invitationNumber--;
                    CGMainActivity.addFlagKeepScreenOn();
                }
                else
                {
                    // Cancelling the inbox ends the flow, so the progress alert goes; the screen
                    // flag is not set on this path, so there is nothing to clear.
                    if (waitingAlert != null)
                    {
                        waitingAlert.destroy();
                        waitingAlert = null;
                    }
                }
                break;

            case RC_SELECT_PLAYERS:
                if (responseCode == Activity.RESULT_OK)
                {
                    // Invitees are the players picked on the selection screen. Auto-match criteria
                    // are added only when at least one auto-matched opponent was asked for: a
                    // result carrying min 1 and max 1 adds criteria for one auto-matched opponent,
                    // with exclusive bitmask 0.
                    final ArrayList<String> invitees = intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
                    // Both defaults are 0, so a result without the auto-match extras adds no
                    // auto-matched slot.
                    final int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
                    final int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);


                    Bundle am = null;
                    if (minAutoMatchPlayers > 0)
                        am = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);

                    RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
                    roomConfigBuilder.addPlayersToInvite(invitees);

                    if (am != null)
                        roomConfigBuilder.setAutoMatchCriteria(am);

                    RoomConfig roomConfig = roomConfigBuilder.build();
                    // Creation is asynchronous; the result comes back through onRoomCreated, which
                    // opens the waiting room or clears this flag on failure.
                    Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);

                    CGMainActivity.addFlagKeepScreenOn();
                }
                else
                {
                    if (waitingAlert != null)
                    {
                        waitingAlert.destroy();
                        waitingAlert = null;
                    }
                }
                break;

            case RC_WAITING_ROOM:

                // The alert goes on every waiting room result, whatever the response code.
                if (waitingAlert != null)
                {
                    waitingAlert.destroy();
                    waitingAlert = null;
                }

                //Start game
                if (responseCode == Activity.RESULT_OK)
                {
                    // The room reached MIN_PLAYERS and play was started from the waiting room.
                    fireOnNetworkGameStart();
                }
                else if (responseCode == Activity.RESULT_CANCELED)
                {
                    //Player leave the room
                    if ((currentRoom != null) && (getApiClient().isConnected()))
                    {
                        // Leaving is asynchronous; onLeftRoom later clears currentRoom and
                        // notifies listeners. The connection check keeps the API from being called
                        // on a disconnected client.
                        Games.RealTimeMultiplayer.leave(getApiClient(), this, currentRoom.getRoomId());
                    }

                    CGMainActivity.clearFlagKeepScreenOn();
                }
                else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM)
                {
                    // Same leave path as a cancel, for when the player left through the waiting
                    // room itself; any other response code changes neither the room nor the flag.
                    if ((currentRoom != null) && (getApiClient().isConnected()))
                    {
                        Games.RealTimeMultiplayer.leave(getApiClient(), this, currentRoom.getRoomId());
                    }

                    CGMainActivity.clearFlagKeepScreenOn();
                }
                break;

            case RC_LEADERBOARDS:
                // Here the alert is dismissed only on a non-OK result.
                if (responseCode != Activity.RESULT_OK)
                {
                    if (waitingAlert != null)
                    {
                        waitingAlert.destroy();
                        waitingAlert = null;
                    }
                }
                break;

            case RC_ACHIVEMENTS:
                if (responseCode != Activity.RESULT_OK)
                {
                    if (waitingAlert != null)
                    {
                        waitingAlert.destroy();
                        waitingAlert = null;
                    }
                }
                break;
        }
    }

    public boolean getIsSignedIn()
    {
        return gameHelper.isSignedIn();
    }

    public void signIn()
    {
        CGMainActivity.getMainActivity().runOnUiThread(new Runnable()
        {
            public void run() {
                gameHelper.beginUserInitiatedSignIn();
            }
        });
    }

    public void signOut()
    {
        gameHelper.signOut();
        invitationNumber = 0;
        invitationPlayerName = null;
        playerPhoto = null;
        fireOnSignOutSucceeded();
    }

    public void showLeaderboard()
    {
        waitingAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerconnection), null, null, CGGameManager.getParentScene(), null);
        waitingAlert.display();

        Intent i = Games.Leaderboards.getAllLeaderboardsIntent(getApiClient());
        CGMainActivity.getMainActivity().startActivityForResult(i, RC_LEADERBOARDS);
    }

    public void showAchievements()
    {
        waitingAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerconnection), null, null, CGGameManager.getParentScene(), null);
        waitingAlert.display();

        Intent i = Games.Achievements.getAchievementsIntent(getApiClient());
        CGMainActivity.getMainActivity().startActivityForResult(i, RC_ACHIVEMENTS);
    }

    public void sendLeadeboardScore(String leadeboardID, long score)
    {
        // Fire-and-forget; the pending result of the submit is not checked, and the same holds for
        // the two achievement calls below.
        Games.Leaderboards.submitScore(getApiClient(), leadeboardID, score);
    }

    public void sendUnlockAchivement(String achievementID)
    {
        Games.Achievements.unlock(getApiClient(), achievementID);
    }

    public void sendAchievementIncrement(String achievementID, int step)
    {
        Games.Achievements.increment(getApiClient(), achievementID, step);
    }

    public void startQuickGame()
    {
        waitingAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerconnection), null, null, CGGameManager.getParentScene(), null);
        waitingAlert.display();

        // Asks for exactly one auto-matched opponent and no invitees, making a two-player room
        // that matches MIN_PLAYERS.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        roomConfigBuilder.setAutoMatchCriteria(am);

        RoomConfig roomConfig = roomConfigBuilder.build();
        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);

        CGMainActivity.addFlagKeepScreenOn();
    }

    public void startInvite()
    {
        waitingAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerconnection), null, null, CGGameManager.getParentScene(), null);
        waitingAlert.display();

        // Lets the player pick exactly one opponent on the selection screen, so rooms from this
        // flow also hold two players.
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        Intent i = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), MIN_OPPONENTS, MAX_OPPONENTS);

        CGMainActivity.getMainActivity().startActivityForResult(i, RC_SELECT_PLAYERS);
    }

    public void showInbox()
    {
        waitingAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerconnection), null, null, CGGameManager.getParentScene(), null);
        waitingAlert.display();

        // The chosen invitation comes back under RC_INVITATION_INBOX in onActivityResult.
        Intent i = Games.Invitations.getInvitationInboxIntent(getApiClient());
        CGMainActivity.getMainActivity().startActivityForResult(i, RC_INVITATION_INBOX);
    }

    public boolean isServer()
    {
        return playerIsServer;
    }

    /**
     * Encodes the message as its JSON text in the platform default charset, the same charset
     * onRealTimeMessageReceived decodes with. It sends one reliable copy to each participant other
     * than this player, and the delivery status comes back to onRealTimeMessageSent.
     */
    public void sendMessage(CGNetworkMessage message)
    {
        byte[] buf = null;
        String description = message.toJson().toString();
        buf = description.getBytes();

        // Without a room nothing is sent, and game listeners get an error instead.
        if ((buf != null) && (currentRoom != null))
        {
            // Maps the signed-in player's id to this room's participant id, which is the id the
            // participant list uses.
            String myID = currentRoom.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));
            for (Participant p : currentRoom.getParticipants())
            {
                if (!p.getParticipantId().equals(myID))
                {
                    Log.d("Card Games", "CGNetworkManager:sendMessage " + message.description());
                    Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), this, buf, currentRoom.getRoomId(), p.getParticipantId());
                }
            }
        }
        else
        {
            fireOnNetworkGameError();
        }
    }

    /**
     * With no room or no connection only the screen flag is cleared; otherwise the leave result
     * arrives later in onLeftRoom.
     */
    public void endGame()
    {
        //Player leave the room
        if ((currentRoom != null) && (getApiClient().isConnected()))
        {
            Games.RealTimeMultiplayer.leave(getApiClient(), this, currentRoom.getRoomId());
        }

        CGMainActivity.clearFlagKeepScreenOn();
    }

    private GoogleApiClient getApiClient()
    {
        return gameHelper.getApiClient();
    }

    /**
     * Every room uses this object as its room update, message and status listener, so all room
     * callbacks below come back here.
     */
    private RoomConfig.Builder makeBasicRoomConfigBuilder()
    {
        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    /**
     * Registers for invitations and loads the given name and an 80-pixel photo from the Plus
     * profile. It counts one pending invitation if sign-in came with one. The photo fetch is
     * asynchronous and ends in onBitmapLoaded.
     */
    @Override
    public void onSignInSucceeded()
    {
        //INVITE
        Games.Invitations.registerInvitationListener(getApiClient(), this);

        //PLUS
        Person player = Plus.PeopleApi.getCurrentPerson(getApiClient());
        // A null profile leaves playerName and playerPhoto unchanged.
        if (player != null)
        {
            playerName = player.getName().getGivenName();
            CGNetworkPlayerImage.getBitmapFromURL(player.getImage().getUrl(), 80, this);
        }

        // An invitation that came with sign-in adds one to the count; the count is not reloaded
        // from the server here.
        if (gameHelper.hasInvitation())
        {
            invitationPlayerName = gameHelper.getInvitation().getInviter().getDisplayName();
            invitationNumber++;
        }

        fireOnSignInSucceeded();
    }

    /**
     * Nothing is done on failure, and sign listeners get no event.
     */
    @Override
    public void onSignInFailed() {

    }

    /**
     * Stores the photo requested in onSignInSucceeded and tells sign listeners it is ready.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        playerPhoto = bitmap;
        fireOnPlayerPhotoLoaded();
    }

    /**
     * Game listeners learn the inviter's name at once. The count is then reloaded from the server,
     * so it reflects every pending invitation, not just this one.
     */
    @Override
    public void onInvitationReceived(Invitation invitation)
    {
        invitationPlayerName = invitation.getInviter().getDisplayName();
        fireOnInvitationReceived(invitation.getInviter().getDisplayName());

        //Load number of pending invitations
        Games.Invitations.loadInvitations(getApiClient()).setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>()
        {

            @Override
            public void onResult(Invitations.LoadInvitationsResult loadInvitationsResult)
            {
                // The reloaded count overwrites any local increments or decrements. The buffer is
                // released after use because it holds library data.
                invitationNumber = loadInvitationsResult.getInvitations().getCount();
                fireOnInvitationChange(loadInvitationsResult.getInvitations().getCount());
                loadInvitationsResult.getInvitations().release();
            }
        });
    }

    /**
     * Reloads rather than decrements, so the count follows the server; the stored inviter name is
     * left as it is.
     */
    @Override
    public void onInvitationRemoved(String invitationId)
    {
        //Load number of pending invitations
        Games.Invitations.loadInvitations(getApiClient()).setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>()
        {

            @Override
            public void onResult(Invitations.LoadInvitationsResult loadInvitationsResult)
            {
                invitationNumber = loadInvitationsResult.getInvitations().getCount();
                fireOnInvitationChange(loadInvitationsResult.getInvitations().getCount());
                loadInvitationsResult.getInvitations().release();
            }
        });
    }

    /**
     * Reliable send results are ignored, so a failed send raises no event.
     */
    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {

    }

    /**
     * Decodes the bytes with the default charset, parses them as JSON and builds a
     * CGNetworkMessage. A syntax error or a null decode both reach game listeners as an error,
     * while a good message goes to message listeners with the sender's participant id.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage)
    {
        byte[] data = realTimeMessage.getMessageData();

        JsonObject jsonObjectFromData = null;
        try
        {
            jsonObjectFromData = new JsonParser().parse(new String(data)).getAsJsonObject();
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }

        if (jsonObjectFromData != null)
        {
            CGNetworkMessage message = CGNetworkMessage.fromJson(jsonObjectFromData);
            String playerID = realTimeMessage.getSenderParticipantId();

            if (message != null)
            {
                Log.d("Card Games", "CGNetworkManager:onRealTimeMessageReceived " + message.description());
                fireOnNetworkMessageReceived(message, playerID);
            }
            else
            {
                fireOnNetworkGameError();
            }
        }
        else
        {
            fireOnNetworkGameError();
        }
    }

    /**
     * Result of the create call made by startQuickGame or by the player-selection result in
     * onActivityResult.
     */
    @Override
    public void onRoomCreated(int responseCode, Room room)
    {
        // On failure the waiting alert goes and the keep-screen-on flag set before creating the
        // room is cleared. No room is stored.
        if (responseCode != GamesStatusCodes.STATUS_OK)
        {
            if (waitingAlert != null)
            {
                waitingAlert.destroy();
                waitingAlert = null;
            }
            CGMainActivity.clearFlagKeepScreenOn();
            return;
        }
        else
        {
            // On success the names and server flag from any earlier room are cleared before the
            // new room is stored; onConnectedToRoom fills them again.
            playerGameName = null;
            opponentGameName = null;
            playerIsServer = false;
            currentRoom = room;

            if (currentRoom != null)
            {
                //Start Waiting Room
                Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), currentRoom, MIN_PLAYERS);
                // The waiting room reports back under RC_WAITING_ROOM when play starts or the
                // player leaves.
                CGMainActivity.getMainActivity().startActivityForResult(i, RC_WAITING_ROOM);
            }
        }
    }

    /**
     * Mirrors onRoomCreated for a room joined from the inbox, including the cleanup on failure.
     */
    @Override
    public void onJoinedRoom(int responseCode, Room room)
    {
        if (responseCode != GamesStatusCodes.STATUS_OK)
        {
            if (waitingAlert != null)
            {
                waitingAlert.destroy();
                waitingAlert = null;
            }
            CGMainActivity.clearFlagKeepScreenOn();
            return;
        }
        else
        {
            playerGameName = null;
            opponentGameName = null;
            playerIsServer = false;
            currentRoom = room;

            if (currentRoom != null)
            {
                //Start Waiting Room
                Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), currentRoom, MIN_PLAYERS);
                CGMainActivity.getMainActivity().startActivityForResult(i, RC_WAITING_ROOM);
            }
        }
    }

    /**
     * Ignores leave results for any room other than the current one, so a late result for an old
     * room can't wipe a newer room's state.
     */
    @Override
    public void onLeftRoom(int responseCode, String roomID)
    {
        if (currentRoom != null)
        {
            if (currentRoom.getRoomId().equals(roomID))
            {
                playerGameName = null;
                opponentGameName = null;
                playerIsServer = false;
                currentRoom = null;
                fireOnNetworkPlayerLeave();
            }
        }
    }

    /**
     * Only failure is handled here; on success the room state is set up in onConnectedToRoom.
     */
    @Override
    public void onRoomConnected(int responseCode, Room room)
    {
        if (responseCode != GamesStatusCodes.STATUS_OK)
        {
            CGMainActivity.clearFlagKeepScreenOn();
            return;
        }
    }

    /**
     * Intermediate room and peer events are not used; this class reacts only to connecting to and
     * disconnecting from the room as a whole.
     */
    @Override
    public void onRoomAutoMatching(Room room) {

    }

    @Override
    public void onRoomConnecting(Room room) {

    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {

    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {

    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {

    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {

    }

    /**
     * Records both display names and decides the server role, and only then tells game listeners
     * that the room is set up.
     */
    @Override
    public void onConnectedToRoom(Room room)
    {
        playerGameName = null;
        opponentGameName = null;
        playerIsServer = false;

        currentRoom = room;

        if (currentRoom != null)
        {
            //Recupero i nomi dei partecipanti
            String myID = currentRoom.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));
            // In a two-player room the loop finds the single opponent; with more participants the
            // last non-local one in the list is kept.
            playerGameName = currentRoom.getParticipant(myID).getDisplayName();
            for (Participant p : currentRoom.getParticipants())
            {
                if (!p.getParticipantId().equals(myID))
                {
                    opponentGameName = p.getDisplayName();
                }
            }

            // Each side computes this from the same participant ids, so both pick the same server
            // without exchanging messages.
            playerIsServer = getPlayerIsServer();

            fireOnRoomSettedUp();

            Log.d("Card Games", "CGNetworkManager:onConnectedToRoom");
            Log.d("Card Games", "Room ID: " + currentRoom.getRoomId() + " Partecipants: " + currentRoom.getParticipants().size());
        }
    }

    // The participant with the lowest participant id acts as server
    private boolean getPlayerIsServer()
    {
        // Starts as server and drops the role if any other participant id sorts before this
        // player's. The comparison is lexicographic String.compareTo, not numeric: for ids "p_10"
        // and "p_9", "p_10" sorts first, so its holder is the server.
        boolean playerIsServer = true;
        String myID = currentRoom.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));
        for (Participant p : currentRoom.getParticipants())
        {
            if (!p.getParticipantId().equals(myID))
            {
                if (p.getParticipantId().compareTo(myID) < 0)
                   playerIsServer = false;
            }
        }
        return playerIsServer;
    }

    /**
     * Clears room state as onLeftRoom does, but tells listeners the opponent left, because the
     * room was lost during play rather than left on request.
     */
    @Override
    public void onDisconnectedFromRoom(Room room)
    {
        if (currentRoom != null)
        {
            if (currentRoom.getRoomId().equals(room.getRoomId()))
            {
                playerGameName = null;
                opponentGameName = null;
                playerIsServer = false;
                currentRoom = null;
                fireOnNetworkOpponentLeave();
            }
        }
    }

    /**
     * Peer-level changes are ignored; only onDisconnectedFromRoom for the whole room ends a game.
     */
    @Override
    public void onPeersConnected(Room room, List<String> list) {

    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {

    }

    /**
     * Direct peer-to-peer link events are not tracked.
     */
    @Override
    public void onP2PConnected(String participantId) {

    }

    @Override
    public void onP2PDisconnected(String participantId) {

    }
}
