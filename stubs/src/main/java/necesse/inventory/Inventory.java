// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.inventory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A player's inventory: how many of each item id it holds. */
public class Inventory {
    private final String owner;
    private final Map<String, Integer> amounts = new ConcurrentHashMap<>();

    public Inventory(String owner) { this.owner = owner; }

    public boolean addItem(InventoryItem item, boolean addLocked, boolean ignoreCombine, String purpose, InventoryAddConsumer consumer) {
        amounts.merge(item.item.getStringID(), item.getAmount(), Integer::sum);
        System.out.println("[" + owner + "] +" + item.getAmount() + " " + item.item.getStringID());
        return true;
    }

    public int getAmount(String itemStringID) { return amounts.getOrDefault(itemStringID, 0); }
}
