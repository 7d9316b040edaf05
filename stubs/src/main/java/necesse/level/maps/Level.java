// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.level.maps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.level.gameObject.GameObject;

public class Level {
    private static final GameObject AIR = new GameObject("air");
    private final Map<String, GameObject> objects = new ConcurrentHashMap<>();
    private final String identifier;
    private final boolean server;

    public Level(String identifier, boolean server) {
        this.identifier = identifier;
        this.server = server;
    }

    public GameObject getObject(int tileX, int tileY) {
        return objects.getOrDefault(tileX + "," + tileY, AIR);
    }

    /** Puts the object on the tile; null leaves the tile empty. */
    public void setObject(int tileX, int tileY, GameObject object) {
        if (object == null) objects.remove(tileX + "," + tileY);
        else objects.put(tileX + "," + tileY, object);
    }

    public String getIdentifier() { return identifier; }

    public boolean isServer() { return server; }
}
