/*
 * Wraps a GoogleApiClient for the game and Plus services, and the class itself receives the
 * client's connection callbacks. setup builds the client with the APIs chosen by the CLIENT_ bit
 * flags. onStart connects unless signOut has cleared connectOnStart. onConnected and
 * onConnectionFailed clear the connecting flag and report to the listener. setup must run before
 * onStart, beginUserInitiatedSignIn or signOut, which use apiClient without a null check.
 */
package com.garretia.cardgames.game.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.plus.Plus;

/**
 * Keeps the connection to the game services: builds the API client for the requested services,
 * connects on start and tells its listener whether sign-in succeeded.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * These are bit flags combined with OR. For example, CLIENT_GAMES | CLIENT_PLUS is 3, and
     * setup then adds both Games.API and Plus.API.
     */
    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_PLUS = 0x02;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final int requestedClients;
    /**
     * Read only in setup, so it must be set before setup to reach Plus.API. Setting it later
     * leaves the built client unchanged.
     */
    private Plus.PlusOptions plusApiOptions;
    private boolean debugLog;
    private GameHelperListener listener;
    private GoogleApiClient apiClient;
    // Cleared by signOut, so the next start stays signed out until the user signs in again.
    private boolean connectOnStart = true;
    /**
     * Stops connect from calling apiClient.connect() a second time while one is pending.
     * onConnected, onConnectionFailed and signOut all clear it.
     */
    private boolean connecting;
    private Invitation invitation;

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
        this.requestedClients = clientsToUse;
    }

    public void setPlusApiOptions(Plus.PlusOptions options) {
        plusApiOptions = options;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        // This object is both the connection callback and the failure listener, so every result
        // comes back to onConnected or onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        if ((requestedClients & CLIENT_GAMES) != 0)
            builder.addApi(Games.API);
        if ((requestedClients & CLIENT_PLUS) != 0)
            builder.addApi(Plus.API, plusApiOptions);
        apiClient = builder.build();
    }

    public void onStart(Activity activity) {
        if (connectOnStart)
            connect();
    }

    public void onStop() {
        // The connection is kept: the game's own screens (waiting room, inbox) stop the activity
        // in the middle of a match.
        debugLog("onStop");
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Sign-in here never opens a resolution screen, so no result belongs to the helper.
        debugLog("onActivityResult " + requestCode + " " + responseCode);
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        // Turns automatic connection back on, so later onStart calls connect again after a
        // signOut.
        connectOnStart = true;
        // When the client is already connected, no onConnected callback will come, so success is
        // reported here directly.
        if (apiClient.isConnected())
            listener.onSignInSucceeded();
        else
            connect();
    }

    public void signOut() {
        // Clearing the flags before the disconnect means a later onStart does not reconnect, and a
        // stale pending state cannot block a future connect.
        connectOnStart = false;
        connecting = false;
        invitation = null;
        apiClient.disconnect();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean hasInvitation() {
        return invitation != null;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    private void connect() {
        // Returns early when a connection is pending or already made, so repeated onStart or
        // sign-in calls do not start a second connect.
        if (connecting || apiClient.isConnected())
            return;
        debugLog("connecting");
        connecting = true;
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        connecting = false;
        // The hint may be null. The invitation is read from the hint's
        // Multiplayer.EXTRA_INVITATION entry and is null when that entry is absent; it is kept
        // until signOut.
        invitation = connectionHint == null ? null : (Invitation) connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
        debugLog("signed in" + (invitation != null ? " with an invitation" : ""));
        listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connecting = false;
        debugLog("sign-in failed: " + result.getErrorCode());
        // No resolution is attempted: the failure goes straight to the listener, and a new attempt
        // needs beginUserInitiatedSignIn or the next onStart.
        listener.onSignInFailed();
    }

    private void debugLog(String message) {
        if (debugLog)
            Log.d("GameHelper", message);
    }
}
