// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PacketReader {
    private final DataInputStream in;

    public PacketReader(Packet packet) { this.in = new DataInputStream(new ByteArrayInputStream(packet.getBytes())); }

    public String getNextString() {
        try { return in.readUTF(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int getNextInt() {
        try { return in.readInt(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
