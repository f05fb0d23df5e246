// Stand-in for Google Play services' GoogleApiClient: connect signs in the player that the gms.player.* settings name
// and opens that player's session with the local realtime hub (games.hub.RealTimeHub).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
    /** Settings (system properties) naming the player that connect signs in. A blank id makes sign-in fail. */
    public static final String PLAYER_ID = "gms.player.id";
    public static final String PLAYER_NAME = "gms.player.name";
    public static final String PLAYER_GIVEN_NAME = "gms.player.givenName";
    public static final String PLAYER_IMAGE = "gms.player.image";

    /**
     * Only onConnected is declared; the library's interface also has onConnectionSuspended, which
     * this client never reports.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks connected;
        private final OnConnectionFailedListener failed;
        private final Set<Api<?>> apis = new HashSet<>();

        public Builder(Context context, ConnectionCallbacks connected, OnConnectionFailedListener failed) {
            this.context = context;
            this.connected = connected;
            this.failed = failed;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are ignored.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks connectedCallback;
    private final OnConnectionFailedListener failedListener;
    private final Set<Api<?>> apis;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile HubSession session;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectedCallback = builder.connected;
        failedListener = builder.failed;
        apis = builder.apis;
    }

    public void connect() {
        // An unset id falls back to player1, so sign-in succeeds with no settings and no account
        // on the device.
        String id = System.getProperty(PLAYER_ID, "player1");
        if (id.trim().isEmpty()) {
            main.post(() -> failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED)));
            return;
        }
        String name = System.getProperty(PLAYER_NAME, "Player 1");
        final HubSession s = new HubSession(id, name, System.getProperty(PLAYER_GIVEN_NAME, name.split(" ")[0]),
                System.getProperty(PLAYER_IMAGE, "http://localhost:8765/images/player.png"));
        session = s;
        // The hint carries an invitation that waited at the hub while the player was signed out.
        s.open(invitation -> {
            connected = true;
            Bundle hint = null;
            if (invitation != null) {
                hint = new Bundle();
                hint.putParcelable(Multiplayer.EXTRA_INVITATION, invitation);
            }
            connectedCallback.onConnected(hint);
        });
    }

    public void disconnect() {
        connected = false;
        if (session != null)
            session.close();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    public Context getContext() {
        return context;
    }

    /** The signed-in player and its link to the hub (stand-in only). */
    public HubSession getSession() {
        return session;
    }
}
