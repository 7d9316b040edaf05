// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.level.gameObject;

/** What stands on a tile, known by its string id ("air" for nothing). */
public class GameObject {
    private final String stringID;

    public GameObject(String stringID) { this.stringID = stringID; }

    public String getStringID() { return stringID; }
}
