// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.registries;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import necesse.engine.network.Packet;
import necesse.engine.network.packet.PacketChatMessage;

public class PacketRegistry {
    private static final Set<Class<?>> registered = ConcurrentHashMap.newKeySet();

    static {
        registered.add(PacketChatMessage.class);
    }

    public static void registerPacket(Class<? extends Packet> packetClass) {
        registered.add(packetClass);
    }

    /** What the receiving side gets: the packet rebuilt from its bytes through its registered class. */
    public static Packet rebuild(Packet packet) {
        if (!registered.contains(packet.getClass())) {
            throw new IllegalStateException("Packet not registered: " + packet.getClass().getName());
        }
        try {
            return packet.getClass().getConstructor(byte[].class).newInstance((Object) packet.getBytes());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot rebuild " + packet.getClass().getName(), e);
        }
    }
}
