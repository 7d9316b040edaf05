// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.levelEvent.fishingEvent;

import necesse.entity.mobs.Mob;
import necesse.level.maps.Level;

/** A mob fishing on a level. */
public class FishingEvent {
    public final Level level;
    private final Mob mob;

    public FishingEvent(Level level, Mob mob) {
        this.level = level;
        this.mob = mob;
    }

    public Mob getMob() { return mob; }
}
