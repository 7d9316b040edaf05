// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs;

import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.inventory.InventoryItem;

/** The hooked catch on a fishing line. */
public class FishingMob extends Mob {
    /** Hands the caught item to the mob that fished it. */
    public void giveCaughtItem(FishingEvent event, InventoryItem item) {
        if (event.getMob() instanceof PlayerMob) {
            ((PlayerMob) event.getMob()).getInv().addItem(item, true, false, "fishing", null);
        }
    }
}
