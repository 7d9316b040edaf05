// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.registries.PacketRegistry;
import necesse.level.maps.Level;

/** The world's server with its one level. */
public class Server {
    public final Level level = new Level("surface", true);
    private final List<ServerClient> clients = new CopyOnWriteArrayList<>();

    public ServerClient addClient(String name, PermissionLevel permissionLevel) {
        ServerClient client = new ServerClient(this, clients.size(), name, permissionLevel);
        clients.add(client);
        return client;
    }

    public List<ServerClient> getClients() { return clients; }

    /** A packet a player's client sent, as the server receives it. */
    public void receivePacket(ServerClient from, Packet packet) {
        Packet received = PacketRegistry.rebuild(packet);
        received.processServer(new NetworkPacket(received), this, from);
    }
}
