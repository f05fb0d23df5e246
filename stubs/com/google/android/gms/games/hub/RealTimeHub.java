// Stand-in for the Play Games realtime multiplayer server: a hub on localhost (port from the gms.hub.port setting)
// that pairs auto-match requests into rooms, keeps and delivers invitations, and relays reliable messages in order.
package com.google.android.gms.games.hub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames are lists of strings. From a player: HELLO id name, CREATE request autoMatchSlots invitee..., JOIN request
 * invitationId, LEAVE room, SEND room toParticipant base64, PLAYERS. To a player: WELCOME invitation..., INVITE
 * invitation, UNINVITE invitationId, ROOM request status room, CONNECTED room, GONE room, MSG room fromParticipant
 * base64, PLAYERS (id name)... A room is: id then (participantId playerId name) per participant; an invitation is: id
 * then its inviter as a participant. A room connects when it is full, and ends when one of its participants leaves.
 */
public final class RealTimeHub implements Closeable {
    public static final String PORT = "gms.hub.port";
    public static final int DEFAULT_PORT = 8766;
    private static final String FAILED = "6"; // GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED

    private final ServerSocket server;
    private final Map<String, Link> players = new HashMap<>();
    private final Map<String, HubRoom> rooms = new LinkedHashMap<>();
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    private int ids;

    /** From the project folder: java stubs/com/google/android/gms/games/hub/RealTimeHub.java [port] */
    public static void main(String[] args) throws IOException, InterruptedException {
        RealTimeHub hub = start(args.length > 0 ? Integer.parseInt(args[0]) : port());
        System.out.println("Realtime hub listening on localhost:" + hub.server.getLocalPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    public static RealTimeHub start(int port) throws IOException {
        RealTimeHub hub = new RealTimeHub(new ServerSocket(port, 50, InetAddress.getByName("localhost")));
        daemon(hub::accept);
        return hub;
    }

    static int port() {
        return Integer.getInteger(PORT, DEFAULT_PORT);
    }

    private RealTimeHub(ServerSocket server) {
        this.server = server;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        try {
            while (true) {
                Link link = new Link(server.accept());
                daemon(() -> serve(link));
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Link link) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(link.socket.getInputStream()));
            while (true)
                handle(link, read(in));
        } catch (IOException e) {
            dropped(link);
        }
    }

    private synchronized void handle(Link link, String[] f) {
        switch (f[0]) {
            case "HELLO": {
                link.playerId = f[1];
                link.name = f[2];
                players.put(link.playerId, link);
                List<String> welcome = frame("WELCOME");
                for (Invite i : invites.values())
                    if (i.invitee.equals(link.playerId))
                        i.addTo(welcome);
                link.send(welcome);
                break;
            }
            case "CREATE":
                create(link, f[1], Integer.parseInt(f[2]), Arrays.asList(f).subList(3, f.length));
                break;
            case "JOIN": {
                Invite invite = invites.remove(f[2]);
                HubRoom room = invite == null ? null : rooms.get(invite.roomId);
                if (room == null) {
                    link.send(frame("ROOM", f[1], FAILED));
                    break;
                }
                link.send(frame("UNINVITE", invite.id));
                enter(link, f[1], room);
                break;
            }
            case "LEAVE": {
                HubRoom room = rooms.get(f[1]);
                if (room != null && room.member(link) != null)
                    end(room, link);
                break;
            }
            case "SEND": {
                HubRoom room = rooms.get(f[1]);
                Member from = room == null ? null : room.member(link);
                if (from != null)
                    for (Member to : room.members)
                        if (to.pid.equals(f[2]))
                            to.link.send(frame("MSG", room.id, from.pid, f[3]));
                break;
            }
            case "PLAYERS": {
                List<String> list = frame("PLAYERS");
                for (Link other : players.values())
                    if (other != link)
                        list.addAll(Arrays.asList(other.playerId, other.name));
                link.send(list);
                break;
            }
        }
    }

    private void create(Link link, String request, int autoMatch, List<String> invitees) {
        HubRoom room = null;
        // A request with no invitees takes the first free auto-match slot of any room it is not
        // already in, whatever number of auto-match players it asked for. For example, a request
        // for three auto-match players can fill the single slot of a two-player room. The Play
        // Games service only pairs requests whose auto-match criteria agree.
        if (invitees.isEmpty() && autoMatch > 0)
            for (HubRoom r : rooms.values())
                if (r.autoSlots > 0 && r.members.stream().noneMatch(m -> m.link.playerId.equals(link.playerId))) {
                    r.autoSlots--;
                    room = r;
                    break;
                }
        boolean opened = room == null;
        if (opened) {
            room = new HubRoom("room" + ++ids, 1 + invitees.size() + autoMatch, autoMatch);
            rooms.put(room.id, room);
        }
        Member me = enter(link, request, room);
        if (opened)
            for (String invitee : invitees) {
                Invite invite = new Invite("inv" + ++ids, room.id, invitee, me);
                invites.put(invite.id, invite);
                Link to = players.get(invitee);
                if (to != null)
                    to.send(invite.addTo(frame("INVITE")));
            }
    }

    private Member enter(Link link, String request, HubRoom room) {
        Member me = new Member("p" + ++ids, link);
        room.members.add(me);
        link.send(room.addTo(frame("ROOM", request, "0")));
        // Sent under the hub's lock, so CONNECTED reaches each participant before any message sent after it.
        if (room.members.size() == room.capacity)
            for (Member m : room.members)
                m.link.send(room.addTo(frame("CONNECTED")));
        return me;
    }

    /**
     * When one participant leaves, the hub drops the whole room and its pending invitations, and
     * the rest get GONE. Play Games instead keeps the room for the others and reports the
     * departure to them as a peer leaving.
     */
    private void end(HubRoom room, Link leaver) {
        rooms.remove(room.id);
        room.members.removeIf(m -> m.link == leaver);
        for (Member m : room.members)
            m.link.send(room.addTo(frame("GONE")));
        invites.values().removeIf(i -> {
            if (!i.roomId.equals(room.id))
                return false;
            Link to = players.get(i.invitee);
            if (to != null)
                to.send(frame("UNINVITE", i.id));
            return true;
        });
    }

    private synchronized void dropped(Link link) {
        players.remove(link.playerId, link);
        for (HubRoom room : new ArrayList<>(rooms.values()))
            if (room.member(link) != null)
                end(room, link);
        try {
            link.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static List<String> frame(String... f) {
        return new ArrayList<>(Arrays.asList(f));
    }

    static void write(DataOutputStream out, List<String> f) throws IOException {
        synchronized (out) {
            out.writeInt(f.size());
            for (String s : f)
                out.writeUTF(s);
            out.flush();
        }
    }

    static String[] read(DataInputStream in) throws IOException {
        String[] f = new String[in.readInt()];
        for (int i = 0; i < f.length; i++)
            f[i] = in.readUTF();
        return f;
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "realtime-hub");
        t.setDaemon(true);
        t.start();
    }

    private static final class Link {
        final Socket socket;
        final DataOutputStream out;
        String playerId = "";
        String name = "";

        Link(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void send(List<String> f) {
            try {
                write(out, f);
            } catch (IOException e) {
                // the link's own reader sees the loss and drops it
            }
        }
    }

    private record Member(String pid, Link link) {
        List<String> addTo(List<String> f) {
            f.addAll(Arrays.asList(pid, link.playerId, link.name));
            return f;
        }
    }

    private record Invite(String id, String roomId, String invitee, Member inviter) {
        List<String> addTo(List<String> f) {
            f.add(id);
            return inviter.addTo(f);
        }
    }

    private static final class HubRoom {
        final String id;
        final int capacity;
        int autoSlots;
        final List<Member> members = new ArrayList<>();

        HubRoom(String id, int capacity, int autoSlots) {
            this.id = id;
            this.capacity = capacity;
            this.autoSlots = autoSlots;
        }

        Member member(Link link) {
            for (Member m : members)
                if (m.link == link)
                    return m;
            return null;
        }

        List<String> addTo(List<String> f) {
            f.add(id);
            for (Member m : members)
                m.addTo(f);
            return f;
        }
    }
}
