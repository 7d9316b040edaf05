// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs;

import necesse.engine.network.server.ServerClient;
import necesse.inventory.Inventory;
import necesse.level.maps.Level;

public class PlayerMob extends Mob {
    public float x;
    public float y;
    private final ServerClient serverClient;
    private final Level level;
    private final Inventory inventory;

    public PlayerMob(ServerClient serverClient, Level level) {
        this.isPlayer = true;
        this.serverClient = serverClient;
        this.level = level;
        this.inventory = new Inventory(serverClient.getName());
    }

    public ServerClient getServerClient() { return serverClient; }

    public Inventory getInv() { return inventory; }

    public Level getLevel() { return level; }
}
