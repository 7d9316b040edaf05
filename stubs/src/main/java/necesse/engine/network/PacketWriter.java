// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.network;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PacketWriter {
    private final DataOutputStream out;

    public PacketWriter(Packet packet) { this.out = new DataOutputStream(packet.written); }

    public PacketWriter putNextString(String value) {
        try { out.writeUTF(value); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    public PacketWriter putNextInt(int value) {
        try { out.writeInt(value); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
}
