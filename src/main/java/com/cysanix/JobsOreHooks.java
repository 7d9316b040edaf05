/*
 * Credits a client through JobsMod.JOBS when a tile it damaged looked like ore at the hit and no
 * longer looks like ore afterwards. onObjectDamage records the ore test for the tile in
 * wasOreAtHit and schedules a deferred re-check through runLater; that re-check consumes the entry
 * and compares against the tile's current object. onObjectDestroyedGeneric pulls level,
 * coordinates and client out of an arbitrary event by reflection and runs the same comparison
 * against the recorded entry. Both paths must pass markIfNotRecentlyCounted for the tile with
 * 3500L before onOreMined is called.
 */
package com.cysanix;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.network.server.ServerClient;
import necesse.level.gameObject.GameObject;
import necesse.level.maps.Level;

public final class JobsOreHooks {
    /**
     * Keyed by key(level, x, y); a newer hit on the same tile overwrites the older value, and the
     * first re-check to run removes the entry, so any re-checks still pending for that tile find
     * null and stop.
     */
    private static final Map<String, Boolean> wasOreAtHit = new ConcurrentHashMap<>();

    /**
     * Entries are lowercase with no spaces, underscores or dashes so they compare directly against
     * norm output; matching is by substring, so a name normalized to ironorerock matches through
     * both ore and iron.
     */
    private static final Set<String> ORE_KEYWORDS = new HashSet<>(Arrays.asList(
            "ore","ancientfossil","copper","glacial","gold","iron","ivy","mycelium","nightsteel","slimeum","spiderite","tungsten",
            "rockcopper","rockgold","rockiron","rocktungsten","rockancientfossil","rockglacial","rockivy","rockmycelium","rocknightsteel","rockslimeum","rockspiderite",
            "copperrock","goldrock","ironrock","tungstenrock","ancientfossilrock","glacialrock","ivyrock","myceliumrock","nightsteelrock","slimeumrock","spideriterock"
    ));

    private JobsOreHooks() {}

    /**
     * Records the pre-check state now and decides later, so a hit that does not remove the ore
     * leaves the tile ore-like at re-check time and credits nothing.
     */
    public static void onObjectDamage(ObjectDamageEvent e) {
        try {
            final ServerClient sc = e.client;
            final Level level = e.level;
            final int tx = e.tileX;
            final int ty = e.tileY;

            final GameObject before = safeGetObject(level, tx, ty);
            final boolean wasOre = looksLikeOre(before);
            // A non-ore result is stored as false rather than skipped, so it replaces any earlier
            // true for the same tile.
            wasOreAtHit.put(key(level, tx, ty), wasOre);

            // Re-check the tile later: if the ore was there at the hit and is gone now, it was mined
            JobsMod.JOBS.runLater(() -> {
                try {
                    // remove both reads and clears the entry, so this tile is judged at most once
                    // per recorded value.
                    Boolean remembered = wasOreAtHit.remove(key(level, tx, ty));
                    // Null means another re-check or no hit recorded the tile; false means it was
                    // not ore at the hit.
                    if (remembered == null || !remembered) return;

                    GameObject now = safeGetObject(level, tx, ty);
                    boolean stillOre = looksLikeOre(now);

                    if (!stillOre) {
                        // The client captured at the hit is the one credited, even though the
                        // object disappeared later.
                        if (JobsMod.JOBS.markIfNotRecentlyCounted(level, tx, ty, 3500L)) {

                            JobsMod.JOBS.onOreMined(sc);
                        }
                    }
                } catch (Throwable ignore) {}
            }, 2000L);

        } catch (Throwable ignore) {}
    }

    /**
     * Reads an event of any type by reflection. It counts only when the tile looked like ore at
     * the last hit and does not look like ore at call time.
     */
    public static void onObjectDestroyedGeneric(Object e) {
        try {
            Level level = (Level) getFieldOrGetter(e, "level", "getLevel", Level.class);
            Integer tx = (Integer) getFieldOrGetter(e, "tileX", "getTileX", Integer.class);
            Integer ty = (Integer) getFieldOrGetter(e, "tileY", "getTileY", Integer.class);
            ServerClient sc = tryGetServerClient(e);

            // Every one of the four values is required; an event that exposes no client by any of
            // tryGetServerClient's routes never credits anyone.
            if (level == null || tx == null || ty == null || sc == null) return;

            // Uses get rather than remove, so the entry stays for the deferred re-check started in
            // onObjectDamage.
            if (!Boolean.TRUE.equals(wasOreAtHit.get(key(level, tx, ty)))) return;

            GameObject now = safeGetObject(level, tx, ty);
            boolean stillOre = looksLikeOre(now);

            if (!stillOre) {
                if (JobsMod.JOBS.markIfNotRecentlyCounted(level, tx, ty, 3500L)) {

                    JobsMod.JOBS.onOreMined(sc);
                    System.out.println("[JobsMod][OreHooks] Miner +1 (generic) at " + tx + "," + ty);
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * A level whose identifier is X and tile (12, -4) gives X:12:-4; if getIdentifier throws, the
     * L prefix is used instead, so such tiles share keys across levels.
     */
    private static String key(Level level, int x, int y) {
        try { return level.getIdentifier() + ":" + x + ":" + y; }
        catch (Throwable ignore) { return "L:" + x + ":" + y; }
    }

    /**
     * For example Iron_Ore Rock becomes ironorerock; null becomes the empty string, which
     * containsAnyKeyword rejects.
     */
    private static String norm(String s) {
        return (s == null) ? "" : s.toLowerCase().replace(" ", "").replace("_", "").replace("-", "");
    }

    /**
     * Tests the normalized class simple name first, then the normalized getStringID result; an
     * object with no such method, or one returning a non-String, counts as not ore.
     */
    static boolean looksLikeOre(GameObject obj) {
        if (obj == null) return false;

        try {
            String cls = norm(obj.getClass().getSimpleName());
            if (containsAnyKeyword(cls)) return true;
        } catch (Throwable ignore) {}

        try {
            Method m = obj.getClass().getMethod("getStringID");
            Object id = m.invoke(obj);
            if (id instanceof String) {
                String sid = norm((String) id);
                return containsAnyKeyword(sid);
            }
        } catch (Throwable ignore) {}

        return false;
    }

    private static boolean containsAnyKeyword(String s) {
        // Checked first because every keyword is non-empty and could never match an empty name
        // anyway.
        if (s.isEmpty()) return false;
        for (String k : ORE_KEYWORDS) {
            if (s.contains(k)) return true;
        }
        return false;
    }

    /**
     * Any Throwable from the direct call leads to one reflective retry of the same method; null
     * from either path makes looksLikeOre return false.
     */
    static GameObject safeGetObject(Level level, int x, int y) {
        try {
            return level.getObject(x, y);
        } catch (Throwable t) {
            try {
                return (GameObject) Level.class.getMethod("getObject", int.class, int.class).invoke(level, x, y);
            } catch (Throwable ignore) { return null; }
        }
    }

    /**
     * getField only sees public fields; a public int field is boxed by Field.get, so passing
     * Integer.class still matches it, and a value of the wrong type falls through to the no-arg
     * getter.
     */
    static Object getFieldOrGetter(Object e, String field, String getter, Class<?> type) {
        try {
            Object v = e.getClass().getField(field).get(e);
            if (type.isInstance(v)) return v;
        } catch (Throwable ignore) {}
        try {
            Object v = e.getClass().getMethod(getter).invoke(e);
            if (type.isInstance(v)) return v;
        } catch (Throwable ignore) {}
        return null;
    }

    /**
     * Tries a client field, then a serverClient field, then player.getServerClient(); a present
     * but null player field ends the search with null.
     */
    static ServerClient tryGetServerClient(Object e) {
        try {
            Object v = e.getClass().getField("client").get(e);
            if (v instanceof ServerClient) return (ServerClient) v;
        } catch (Throwable ignore) {}
        try {
            Object v = e.getClass().getField("serverClient").get(e);
            if (v instanceof ServerClient) return (ServerClient) v;
        } catch (Throwable ignore) {}
        try {
            Object player = e.getClass().getField("player").get(e);
            if (player == null) return null;
            Object sc = player.getClass().getMethod("getServerClient").invoke(player);
            if (sc instanceof ServerClient) return (ServerClient) sc;
        } catch (Throwable ignore) {}
        return null;
    }
}
