// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.events.players;

import necesse.engine.network.server.ServerClient;
import necesse.level.maps.Level;

/** Fired when a player damages the object on a tile. */
public class ObjectDamageEvent {
    public final Level level;
    public final int tileX;
    public final int tileY;
    public final ServerClient client;

    public ObjectDamageEvent(Level level, int tileX, int tileY, ServerClient client) {
        this.level = level;
        this.tileX = tileX;
        this.tileY = tileY;
        this.client = client;
    }
}
