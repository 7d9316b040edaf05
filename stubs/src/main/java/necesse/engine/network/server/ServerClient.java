// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.client.Client;
import necesse.engine.registries.PacketRegistry;
import necesse.entity.mobs.PlayerMob;

/** A connected player, as the server sees it. */
public class ServerClient {
    public final PlayerMob playerMob;
    /** The player's own game client where its screen is shown here, else null. */
    public Client client;
    /** Every chat line this player received. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    private final Server server;
    private final int slot;
    private final String name;
    private final PermissionLevel permissionLevel;

    ServerClient(Server server, int slot, String name, PermissionLevel permissionLevel) {
        this.server = server;
        this.slot = slot;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.playerMob = new PlayerMob(this, server.level);
    }

    public Server getServer() { return server; }

    public int getSlot() { return slot; }

    public String getName() { return name; }

    public PermissionLevel getPermissionLevel() { return permissionLevel; }

    public void sendChatMessage(String message) {
        chat.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    /** Delivers the packet, rebuilt from its bytes, to this player's client. */
    public void sendPacket(Packet packet) {
        Packet delivered = PacketRegistry.rebuild(packet);
        if (client != null) delivered.processClient(new NetworkPacket(delivered), client);
    }
}
