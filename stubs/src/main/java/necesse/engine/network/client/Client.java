// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network.client;

import necesse.engine.network.Packet;
import necesse.engine.network.server.ServerClient;

/** A player's game client, joined to the server in the same process. */
public class Client {
    public final Network network = new Network();
    private final ServerClient serverClient;

    public Client(ServerClient serverClient) { this.serverClient = serverClient; }

    public int getSlot() { return serverClient.getSlot(); }

    public class Network {
        public void sendPacket(Packet packet) {
            serverClient.getServer().receivePacket(serverClient, packet);
        }
    }
}
