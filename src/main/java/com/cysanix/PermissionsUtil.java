/*
 * Decides whether a ServerClient holds at least a given PermissionLevel by probing several methods
 * and fields reflectively, in a fixed order. The first probe that yields a Boolean or a
 * PermissionLevel decides the answer; probes that are missing or throw are skipped. Owner and host
 * checks on the server and client can only add a true, and isAdmin is consulted only for levels up
 * to ADMIN.
 */
package com.cysanix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public final class PermissionsUtil {
    private PermissionsUtil() {}

    public static boolean hasAtLeast(ServerClient sc, PermissionLevel minLevel) {
        // Either argument null means no permission.
        if (sc == null || minLevel == null) return false;

        try {
            Method m = sc.getClass().getMethod("hasPermission", PermissionLevel.class);
            Object r = m.invoke(sc, minLevel);
            // A Boolean result, false included, ends the search, so the later fallbacks run only
            // when hasPermission is missing, throws or returns something else.
            if (r instanceof Boolean) return (Boolean) r;
        } catch (Throwable ignore) {}

        try {
            Method m = sc.getClass().getMethod("getPermissionLevel");
            Object pl = m.invoke(sc);
            if (pl instanceof PermissionLevel) {
                // Levels are compared by their integer values, so any level numbered at or above
                // the minimum passes.
                int cur = ((PermissionLevel) pl).getLevel();
                return cur >= minLevel.getLevel();
            }
        } catch (Throwable ignore) {}
        try {
            Field f = sc.getClass().getField("permissionLevel");
            Object pl = f.get(sc);
            if (pl instanceof PermissionLevel) {
                int cur = ((PermissionLevel) pl).getLevel();
                return cur >= minLevel.getLevel();
            }
        } catch (Throwable ignore) {}

        // Server-side probes are reached only when no client-side method or field gave a level.
        Server server = sc.getServer();
        if (server != null) {
            try {
                Method m = server.getClass().getMethod("getPermissionLevel", ServerClient.class);
                Object pl = m.invoke(server, sc);
                if (pl instanceof PermissionLevel) {
                    int cur = ((PermissionLevel) pl).getLevel();
                    return cur >= minLevel.getLevel();
                }
            } catch (Throwable ignore) {}

            if (callBool(server, "isServerOwner", ServerClient.class, sc)) return true;
            if (callBool(server, "isHost", ServerClient.class, sc)) return true;

            if (sameObject(server, "getOwnerClient", sc)) return true;
            if (sameObject(server, "getHostClient", sc)) return true;
            if (sameObject(server, "getOwner", sc)) return true;
        }

        if (callBool(sc, "isServerOwner")) return true;
        if (callBool(sc, "isOwner")) return true;

        // isAdmin is considered only for requests up to ADMIN's level, so it never grants a higher
        // level.
        if (minLevel.getLevel() <= PermissionLevel.ADMIN.getLevel()) {
            if (callBool(sc, "isAdmin")) return true;
        }

        return false;
    }

    /**
     * True if any of the three levels is held, each checked through the full hasAtLeast sequence.
     */
    public static boolean isAdminOrOwner(ServerClient sc) {
        return hasAtLeast(sc, PermissionLevel.ADMIN)
                || hasAtLeast(sc, PermissionLevel.OWNER)
                || hasAtLeast(sc, PermissionLevel.SERVER);
    }

    /**
     * Missing method, non-Boolean result or any exception all read as false.
     */
    private static boolean callBool(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            Object r = m.invoke(target);
            return (r instanceof Boolean) && ((Boolean) r);
        } catch (Throwable ignore) { return false; }
    }

    private static boolean callBool(Object target, String method, Class<?> pType, Object arg) {
        try {
            Method m = target.getClass().getMethod(method, pType);
            Object r = m.invoke(target, arg);
            return (r instanceof Boolean) && ((Boolean) r);
        } catch (Throwable ignore) { return false; }
    }

    /**
     * Compares by identity, so only the very same ServerClient instance counts; a missing getter
     * yields false.
     */
    private static boolean sameObject(Object target, String getterNoArgs, Object expect) {
        try {
            Method m = target.getClass().getMethod(getterNoArgs);
            Object r = m.invoke(target);
            return (r == expect);
        } catch (Throwable ignore) { return false; }
    }
}
