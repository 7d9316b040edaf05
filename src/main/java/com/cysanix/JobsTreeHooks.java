/*
 * Credits a client through JobsMod.JOBS when a tile it damaged looked like a tree at the hit and
 * no longer does afterwards. onObjectDamage stores the tree test per tile in wasTreeAtHit and
 * schedules a deferred re-check that takes the stored value out and inspects the tile again.
 * onObjectDestroyedGeneric reads level, coordinates and client from any event object by reflection
 * and compares the tile's current state with the stored value. Both paths call onTreeChopped only
 * after markIfNotRecentlyCounted accepts the tile with 3500L.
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

public final class JobsTreeHooks {
    /**
     * One entry per tile key; the latest hit wins, and the first deferred re-check that runs
     * removes it so later ones for the same tile return early.
     */
    private static final Map<String, Boolean> wasTreeAtHit = new ConcurrentHashMap<>();

    /**
     * Lowercase and free of spaces, underscores and dashes to line up with norm; any substring hit
     * counts, so a name normalized to cavebirchtree matches tree, birch and cavebirch alike.
     */
    private static final Set<String> TREE_KEYWORDS = new HashSet<>(Arrays.asList(
            "tree","bamboo","birch","cavebirch","cavemaple","deadwood","dryad","maple","oak","palm","pine","spruce",
            "apple","banana","coconut","lemon"
    ));

    private JobsTreeHooks() {}

    /**
     * A hit that leaves the tree standing stores true, but the re-check then still sees a tree and
     * credits nothing.
     */
    public static void onObjectDamage(ObjectDamageEvent e) {
        try {
            final ServerClient sc = e.client;
            final Level level = e.level;
            final int tx = e.tileX;
            final int ty = e.tileY;

            final GameObject before = safeGetObject(level, tx, ty);
            final boolean wasTree = looksLikeTree(before);
            // Storing false as well as true lets a later non-tree hit replace an earlier true for
            // the same tile.
            wasTreeAtHit.put(key(level, tx, ty), wasTree);

            // Re-check the tile later: if the tree was there at the hit and is gone now, it was chopped
            JobsMod.JOBS.runLater(() -> {
                try {
                    // Removing here makes the stored value single-use, so repeated re-checks
                    // cannot each credit the same hit.
                    Boolean remembered = wasTreeAtHit.remove(key(level, tx, ty));
                    // Null covers a tile already consumed by another re-check; false covers a tile
                    // that was not a tree when hit.
                    if (remembered == null || !remembered.booleanValue()) return;

                    GameObject now = safeGetObject(level, tx, ty);
                    boolean stillTree = looksLikeTree(now);

                    if (!stillTree) {
                        if (JobsMod.JOBS.markIfNotRecentlyCounted(level, tx, ty, 3500L)) {
                            // Credits the client captured when the hit happened, not whoever is
                            // near the tile at re-check time.
                            JobsMod.JOBS.onTreeChopped(sc);
                        }
                    }
                } catch (Throwable ignore) {}
            }, 2000L);

        } catch (Throwable ignore) {}
    }

    /**
     * Counts only when the tile looked like a tree at the last hit, does not look like a tree at
     * call time, and a client can be found.
     */
    public static void onObjectDestroyedGeneric(Object e) {
        try {
            Level level = (Level) getFieldOrGetter(e, "level", "getLevel", Level.class);
            Integer tx = (Integer) getFieldOrGetter(e, "tileX", "getTileX", Integer.class);
            Integer ty = (Integer) getFieldOrGetter(e, "tileY", "getTileY", Integer.class);
            ServerClient sc = tryGetServerClient(e);

            // Returns without crediting when any of the four values cannot be read from the event.
            if (level == null || tx == null || ty == null || sc == null) return;

            // Reads without removing, so the pending re-check from onObjectDamage still finds the
            // entry.
            if (!Boolean.TRUE.equals(wasTreeAtHit.get(key(level, tx, ty)))) return;

            GameObject now = safeGetObject(level, tx, ty);
            boolean stillTree = looksLikeTree(now);

            if (!stillTree) {
                if (JobsMod.JOBS.markIfNotRecentlyCounted(level, tx, ty, 3500L)) {
                    JobsMod.JOBS.onTreeChopped(sc);
                    System.out.println("[JobsMod][TreeHooks] Woodcutter +1 (generic) at " + tx + "," + ty);
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Level identifier X and tile (3, 7) yield X:3:7; when getIdentifier throws, every level falls
     * back to the shared L prefix.
     */
    private static String key(Level level, int x, int y) {
        try { return level.getIdentifier() + ":" + x + ":" + y; }
        catch (Throwable ignore) { return "L:" + x + ":" + y; }
    }

    /**
     * Lowercases and strips spaces, underscores and dashes, so Cave_Birch-Tree becomes
     * cavebirchtree; null becomes empty.
     */
    private static String norm(String s) {
        return (s == null) ? "" : s.toLowerCase().replace(" ", "").replace("_", "").replace("-", "");
    }

    /**
     * The class simple name is tried before getStringID; an object offering neither a matching
     * name nor a String ID is treated as not a tree.
     */
    static boolean looksLikeTree(GameObject obj) {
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
        if (s.isEmpty()) return false;
        // Returns on the first match, so the unordered HashSet iteration does not change the
        // result.
        for (String k : TREE_KEYWORDS) if (s.contains(k)) return true;
        return false;
    }

    /**
     * A failed direct call is retried once reflectively; a second failure returns null, which
     * looksLikeTree rejects.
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
     * Public field first, then the named no-arg getter; Field.get boxes an int field, so
     * Integer.class matches it.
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
     * Looks for a client field, then serverClient, then asks a player field for getServerClient; a
     * null player stops the search.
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
