// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs.friendly.critters;

public class DuckMob extends CritterMob {
}
