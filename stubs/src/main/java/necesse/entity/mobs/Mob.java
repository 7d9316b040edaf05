// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.entity.mobs;

import java.util.HashSet;
import java.util.Locale;

public class Mob implements Attacker {
    public boolean isPlayer;
    public boolean removed;
    private String stringID = getClass().getSimpleName().replace("Mob", "").toLowerCase(Locale.ROOT);

    public String getStringID() { return stringID; }

    public Mob setStringID(String stringID) {
        this.stringID = stringID;
        return this;
    }

    @Override
    public Mob getAttackOwner() { return this; }

    /** The mob dies, killed by attacker, with everyone who hurt it in attackers. */
    public void onDeath(Attacker attacker, HashSet<Attacker> attackers) {
        removed = true;
    }
}
