// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.inventory;

import necesse.inventory.item.Item;

/** An amount of one item. */
public class InventoryItem {
    public final Item item;
    private final int amount;

    public InventoryItem(String itemStringID, int amount) {
        this.item = new Item(itemStringID);
        this.amount = amount;
    }

    public int getAmount() { return amount; }
}
