// Stand-in for the Play Games client's link to its servers: the signed-in player and its connection to the local
// RealTimeHub, whose frames become room, message and invitation callbacks on the main thread.
package com.google.android.gms.games.hub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public final class HubSession {
    /** Intent extra naming the player whose session a stand-in screen serves. */
    public static final String EXTRA_PLAYER = "gms.player";
    private static final Map<String, HubSession> OPEN = new ConcurrentHashMap<>();

    public final String playerId;
    public final String displayName;
    public final String givenName;
    public final String imageUrl;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService out = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "hub-session");
        t.setDaemon(true);
        return t;
    });
    private Socket socket; // touched on the out thread only
    private DataOutputStream output;
    private volatile boolean closed;
    private Consumer<Invitation> opened;

    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, RoomConfig> requests = new ConcurrentHashMap<>();
    private final Map<String, RoomConfig> configs = new ConcurrentHashMap<>();
    private final Set<String> connectedRooms = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Runnable>> waiting = new HashMap<>(); // main thread only
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private final Queue<Consumer<Map<String, String>>> playerQueries = new ConcurrentLinkedQueue<>();
    private volatile OnInvitationReceivedListener invitationListener;

    public HubSession(String playerId, String displayName, String givenName, String imageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.givenName = givenName;
        this.imageUrl = imageUrl;
    }

    /** The open session of a player, for the stand-in screens. */
    public static HubSession find(String playerId) {
        return OPEN.get(playerId);
    }

    /**
     * Connects to the hub off the main thread; then, on the main thread, hands done the newest invitation that waited
     * at the hub, or null. Without a hub the player is signed in all the same, and rooms fail.
     */
    public void open(Consumer<Invitation> done) {
        opened = done;
        OPEN.put(playerId, this);
        out.execute(() -> {
            try {
                // Rooms, messages and invitations go through this socket to localhost instead of
                // Google's servers, so players can only be matched when they run on the same
                // machine as the hub.
                socket = new Socket("localhost", RealTimeHub.port());
                output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                RealTimeHub.write(output, Arrays.asList("HELLO", playerId, displayName));
                RealTimeHub.daemon(() -> read(input));
            } catch (IOException e) {
                Log.w("HubSession", "No realtime hub on localhost:" + RealTimeHub.port() + ": " + e);
                output = null;
                main.post(() -> opened(null));
            }
        });
    }

    public void close() {
        closed = true;
        OPEN.remove(playerId, this);
        out.execute(() -> {
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                // already closed
            }
        });
        out.shutdown();
    }

    private void opened(Invitation invitation) {
        Consumer<Invitation> done = opened;
        opened = null;
        if (done != null && !closed)
            done.accept(invitation);
    }

    private void read(DataInputStream input) {
        try {
            while (true) {
                String[] f = RealTimeHub.read(input);
                main.post(() -> handle(f));
            }
        } catch (IOException e) {
            main.post(() -> opened(null));
        }
    }

    /** Queues a frame for the hub; result, if given, gets 0 or a failure status on the main thread. */
    private void send(IntConsumer result, String... frame) {
        if (closed) {
            if (result != null)
                main.post(() -> result.accept(GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED));
            return;
        }
        out.execute(() -> {
            int status = 0;
            try {
                if (output == null)
                    throw new IOException("not connected to the realtime hub");
                RealTimeHub.write(output, Arrays.asList(frame));
            } catch (IOException e) {
                status = GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED;
            }
            final int s = status;
            if (result != null)
                main.post(() -> result.accept(s));
        });
    }

    private void handle(String[] f) {
        switch (f[0]) {
            case "WELCOME": {
                Invitation last = null;
                for (int i = 1; i < f.length; i += 4)
                    last = keep(invitation(f, i));
                opened(last);
                break;
            }
            case "INVITE": {
                Invitation invitation = keep(invitation(f, 1));
                if (invitationListener != null)
                    invitationListener.onInvitationReceived(invitation);
                break;
            }
            case "UNINVITE": {
                Invitation removed;
                synchronized (invitations) {
                    removed = invitations.remove(f[1]);
                }
                if (removed != null && invitationListener != null)
                    invitationListener.onInvitationRemoved(f[1]);
                break;
            }
            case "ROOM": {
                RoomConfig config = requests.remove(Integer.parseInt(f[1]));
                int status = Integer.parseInt(f[2]);
                Room room = null;
                if (status == 0) {
                    room = room(f, 3);
                    configs.put(room.getRoomId(), config);
                }
                roomReply(config, status, room);
                break;
            }
            case "CONNECTED": {
                Room room = room(f, 1);
                RoomConfig config = configs.get(room.getRoomId());
                if (config == null)
                    break;
                connectedRooms.add(room.getRoomId());
                config.getRoomStatusUpdateListener().onConnectedToRoom(room);
                config.getRoomUpdateListener().onRoomConnected(0, room);
                List<Runnable> waiters = waiting.remove(room.getRoomId());
                if (waiters != null)
                    for (Runnable r : waiters)
                        r.run();
                break;
            }
            case "GONE": {
                Room room = room(f, 1);
                RoomConfig config = forget(room.getRoomId());
                if (config != null)
                    config.getRoomStatusUpdateListener().onDisconnectedFromRoom(room);
                break;
            }
            case "MSG": {
                RoomConfig config = configs.get(f[1]);
                if (config != null)
                    config.getMessageReceivedListener().onRealTimeMessageReceived(new RealTimeMessage(f[2], Base64.decode(f[3], Base64.NO_WRAP)));
                break;
            }
            case "PLAYERS": {
                Map<String, String> players = new LinkedHashMap<>();
                for (int i = 1; i < f.length; i += 2)
                    players.put(f[i], f[i + 1]);
                playerQueries.remove().accept(players);
                break;
            }
        }
    }

    private static void roomReply(RoomConfig config, int status, Room room) {
        if (config.getInvitationId() == null)
            config.getRoomUpdateListener().onRoomCreated(status, room);
        else
            config.getRoomUpdateListener().onJoinedRoom(status, room);
    }

    private Invitation keep(Invitation invitation) {
        synchronized (invitations) {
            invitations.put(invitation.getInvitationId(), invitation);
        }
        return invitation;
    }

    private static Invitation invitation(String[] f, int i) {
        return new Invitation(f[i], new Participant(f[i + 1], f[i + 2], f[i + 3]));
    }

    private static Room room(String[] f, int i) {
        List<Participant> participants = new ArrayList<>();
        for (int p = i + 1; p < f.length; p += 3)
            participants.add(new Participant(f[p], f[p + 1], f[p + 2]));
        return new Room(f[i], participants);
    }

    private RoomConfig forget(String roomId) {
        connectedRooms.remove(roomId);
        main.post(() -> waiting.remove(roomId));
        return configs.remove(roomId);
    }

    // ---- calls from the Games facades and the stand-in screens ----

    public void create(RoomConfig config) {
        Bundle criteria = config.getAutoMatchCriteria();
        int autoMatch = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS);
        request(config, "CREATE", String.valueOf(autoMatch), config.getInvitedPlayerIds());
    }

    public void join(RoomConfig config) {
        request(config, "JOIN", config.getInvitationId());
    }

    private void request(RoomConfig config, String command, String argument, String... more) {
        int request = ids.incrementAndGet();
        requests.put(request, config);
        List<String> frame = new ArrayList<>(Arrays.asList(command, String.valueOf(request), argument));
        frame.addAll(Arrays.asList(more));
        send(status -> {
            if (status != 0 && requests.remove(request) != null)
                roomReply(config, status, null);
        }, frame.toArray(new String[0]));
    }

    public void leave(RoomUpdateListener listener, String roomId) {
        forget(roomId);
        send(null, "LEAVE", roomId);
        // Unlike the library, onLeftRoom always reports success right away, without waiting for
        // the hub or for the send to finish.
        main.post(() -> listener.onLeftRoom(0, roomId));
    }

    /** Queues a copy of data for the hub, which hands it to participant to; the callback gets the status of the send. */
    public int sendReliable(RealTimeMultiplayer.ReliableMessageSentCallback callback, byte[] data, String roomId, String to) {
        int token = ids.incrementAndGet();
        // Unlike the library, the callback's status only tells whether the frame reached the hub
        // socket, not whether the recipient acknowledged it, and a token is returned even for a
        // send that will fail.
        send(status -> callback.onRealTimeMessageSent(status, token, to), "SEND", roomId, to, Base64.encodeToString(data, Base64.NO_WRAP));
        return token;
    }

    public void setInvitationListener(OnInvitationReceivedListener listener) {
        invitationListener = listener;
    }

    public List<Invitation> getInvitations() {
        synchronized (invitations) {
            return new ArrayList<>(invitations.values());
        }
    }

    /** Asks the hub which other players are signed in; answer gets player id → display name on the main thread. */
    public void queryPlayers(Consumer<Map<String, String>> answer) {
        playerQueries.add(answer);
        send(status -> {
            if (status != 0 && playerQueries.remove(answer))
                answer.accept(new LinkedHashMap<>());
        }, "PLAYERS");
    }

    /** Runs then on the main thread once onConnectedToRoom and onRoomConnected have been delivered for the room. */
    public void whenConnected(String roomId, Runnable then) {
        if (connectedRooms.contains(roomId))
            main.post(then);
        else
            waiting.computeIfAbsent(roomId, k -> new ArrayList<>()).add(then);
    }
}
