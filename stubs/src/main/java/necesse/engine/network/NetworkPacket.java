// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network;

/** A packet as it arrived: its bytes. */
public class NetworkPacket {
    public final byte[] data;

    public NetworkPacket(Packet packet) { this.data = packet.getBytes(); }
}
