// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs;

/** Whatever dealt damage; its owner is the mob behind it. */
public interface Attacker {
    Mob getAttackOwner();
}
