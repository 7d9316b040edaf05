// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs.friendly.human;

import necesse.entity.mobs.friendly.FriendlyMob;

public class HumanMob extends FriendlyMob {
}
