// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs.hostile;

import necesse.entity.mobs.Mob;

public class HostileMob extends Mob {
}
