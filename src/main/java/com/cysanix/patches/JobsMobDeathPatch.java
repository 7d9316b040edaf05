/*
 * Runs at the start of Mob.onDeath to credit a player with a kill. A ServerClient is sought first
 * through the killing attacker, then through each recorded attacker, by reflectively following
 * player-owner and owner methods. The dead mob is sorted by its class into friendly or hostile and
 * reported with its string ID to JobsMod.JOBS. Mobs in neither group produce no call. Each
 * reflective step that fails falls through to the next one.
 */
package com.cysanix.patches;

import com.cysanix.JobsMod;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.server.ServerClient;
import necesse.entity.mobs.Attacker;
import necesse.entity.mobs.Mob;

import net.bytebuddy.asm.Advice;

@ModMethodPatch(
    target = Mob.class,
    name = "onDeath",
    arguments = {Attacker.class, HashSet.class}
)
public class JobsMobDeathPatch {
  /**
   * Runs right before Mob.onDeath.
   */
  @Advice.OnMethodEnter(suppress = Throwable.class)
  public static void onEnter(
      @Advice.This Object mob,
      @Advice.Argument(0) Object attacker,
      @Advice.Argument(1) HashSet<?> attackers
  ) {
    if (mob == null) return;

    // 1) Try to get a ServerClient from the killing blow
    ServerClient sc = extractServerClient(attacker);
    if (sc == null) {
      // 2) Or from any recorded attacker
      sc = extractServerClientFromAttackers(attackers);
    }
    if (sc == null) {
      // No player involvement; nothing to do.
      return;
    }

    // Read before classification so both report calls get the same name.
    String mobName = safeStringId(mob);

    // Type checks via FQCNs
    boolean isFriendlyNonHumanNonCritter =
        isInstance(mob, "necesse.entity.mobs.friendly.FriendlyMob")
            && !isInstance(mob, "necesse.entity.mobs.friendly.human.HumanMob")
            && !isInstance(mob, "necesse.entity.mobs.friendly.critters.CritterMob");

    // The simple-name checks also match classes named DuckMob or RabbitMob in other packages.
    boolean isWhitelistedCritter =
        hasSimpleName(mob, "DuckMob") || hasSimpleName(mob, "RabbitMob") ||
        isInstance(mob, "necesse.entity.mobs.friendly.critters.DuckMob") ||
        isInstance(mob, "necesse.entity.mobs.friendly.critters.RabbitMob");

    boolean isHostile = isInstance(mob, "necesse.entity.mobs.hostile.HostileMob");

    // The friendly test runs first, so a mob matching both groups counts as friendly.
    if (isFriendlyNonHumanNonCritter || isWhitelistedCritter) {
      // An exception here is discarded by suppress = Throwable.class, so onDeath itself still
      // runs.
      JobsMod.JOBS.onFriendlyKilled(sc, mobName);
    } else if (isHostile) {
      JobsMod.JOBS.onHostileKilled(sc, mobName);
    }
  }

  // -------- helpers --------

  public static ServerClient extractServerClient(Object atkObj) {
    if (atkObj == null) return null;

    // 1) Attacker#getFirstPlayerOwner() -> PlayerMob -> getServerClient()
    try {
      // getMethod finds only public methods, so a non-public accessor makes this step fail and
      // fall through.
      Object pm = atkObj.getClass().getMethod("getFirstPlayerOwner").invoke(atkObj);
      if (pm != null) {
        Object sc = pm.getClass().getMethod("getServerClient").invoke(pm);
        if (sc instanceof ServerClient) return (ServerClient) sc;
      }
    } catch (Throwable ignored) {}

    // 2) Attacker#getAttackOwner() -> Mob chain (owner chain up to 5 steps)
    try {
      Object owner = atkObj.getClass().getMethod("getAttackOwner").invoke(atkObj);
      ServerClient sc = resolveServerClientFromMobChain(owner, 5);
      if (sc != null) return sc;
    } catch (Throwable ignored) {}

    // 3) Common methods: getMob() / getOwner()
    try {
      Method gm = atkObj.getClass().getMethod("getMob");
      Object m = gm.invoke(atkObj);
      ServerClient sc = resolveServerClientFromMobChain(m, 5);
      if (sc != null) return sc;
    } catch (Throwable ignored) {}
    try {
      Method go = atkObj.getClass().getMethod("getOwner");
      Object m = go.invoke(atkObj);
      ServerClient sc = resolveServerClientFromMobChain(m, 5);
      if (sc != null) return sc;
    } catch (Throwable ignored) {}

    return null;
  }

  // HashSet iteration order is unspecified, so when several players hit the mob, which one is
  // credited is not fixed.
  public static ServerClient extractServerClientFromAttackers(Set<?> set) {
    if (set == null) return null;
    for (Object o : set) {
      ServerClient sc = extractServerClient(o);
      if (sc != null) return sc;
    }
    return null;
  }

  // Each call tries the mob's own getServerClient and then recurses through three owner getters
  // with depth reduced by one. For example, depth 1 checks only this mob, since every recursive
  // call gets 0 and returns null at once. With the depth of 5 used here, chains up to five mobs
  // long are searched, and self-owning loops still end.
  public static ServerClient resolveServerClientFromMobChain(Object mob, int depth) {
    if (mob == null || depth <= 0) return null;

    // 1) Direct: mob.getServerClient()
    try {
      Object sc = mob.getClass().getMethod("getServerClient").invoke(mob);
      if (sc instanceof ServerClient) return (ServerClient) sc;
    } catch (Throwable ignored) {}

    // 2) Chain: getFirstAttackOwner / getAttackOwner / getOwner
    String[] chain = new String[] { "getFirstAttackOwner", "getAttackOwner", "getOwner" };
    for (String m : chain) {
      try {
        Object next = mob.getClass().getMethod(m).invoke(mob);
        ServerClient sc = resolveServerClientFromMobChain(next, depth - 1);
        if (sc != null) return sc;
      } catch (Throwable ignored) {}
    }
    return null;
  }

  public static boolean isInstance(Object o, String fqcn) {
    // A class name that cannot be loaded yields false instead of an error.
    try { return Class.forName(fqcn).isInstance(o); }
    catch (Throwable t) { return false; }
  }

  public static boolean hasSimpleName(Object o, String simple) {
    try { return o.getClass().getSimpleName().equals(simple); }
    catch (Throwable t) { return false; }
  }

  // A null ID becomes the text "null" through String.valueOf, not the class name.
  public static String safeStringId(Object mob) {
    try {
      Object id = mob.getClass().getMethod("getStringID").invoke(mob);
      return String.valueOf(id);
    } catch (Throwable ignore) {
      // Fallback: class name if no string ID
      return mob.getClass().getName();
    }
  }
}
