// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.inventory.item;

public class Item {
    private final String stringID;

    public Item(String stringID) { this.stringID = stringID; }

    public String getStringID() { return stringID; }
}
