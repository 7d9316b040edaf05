// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network;

import java.io.ByteArrayOutputStream;

import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

/** A message between server and client, carried as the bytes its PacketWriter wrote. */
public class Packet {
    final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final byte[] data;

    public Packet() { this.data = null; }

    public Packet(byte[] data) { this.data = data; }

    public byte[] getBytes() { return data != null ? data : written.toByteArray(); }

    public void processServer(NetworkPacket packet, Server server, ServerClient client) {
    }

    public void processClient(NetworkPacket packet, Client client) {
    }
}
