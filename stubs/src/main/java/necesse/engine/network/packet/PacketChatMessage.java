// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network.packet;

import necesse.engine.commands.CommandsManager;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.PacketReader;
import necesse.engine.network.PacketWriter;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

/** A chat line typed by the player in a slot; one starting with '/' runs as that player's command. */
public class PacketChatMessage extends Packet {
    public final int slot;
    public final String message;

    public PacketChatMessage(int slot, String message) {
        this.slot = slot;
        this.message = message;
        new PacketWriter(this).putNextInt(slot).putNextString(message);
    }

    public PacketChatMessage(byte[] data) {
        super(data);
        PacketReader reader = new PacketReader(this);
        this.slot = reader.getNextInt();
        this.message = reader.getNextString();
    }

    @Override
    public void processServer(NetworkPacket packet, Server server, ServerClient client) {
        if (message.startsWith("/")) {
            CommandsManager.runServerCommand(server, client, message);
        } else {
            for (ServerClient c : server.getClients()) c.sendChatMessage(client.getName() + ": " + message);
        }
    }
}
