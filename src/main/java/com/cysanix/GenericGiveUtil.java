/*
 * Gives a player an item stack on the server, reaching the game's inventory API only through
 * reflection so that different constructor and method shapes can be tried in turn. give just
 * forwards to giveByStringId. That method builds an InventoryItem from the id and amount, then
 * tries up to three add methods on the player's inventory, and finally spawns the item at the
 * player's position. A stage falls through to the next only when the method it needs is missing or
 * reports failure; most other errors end the call with false and a console line.
 */
package com.cysanix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import necesse.engine.network.server.ServerClient;

/**
 * GenericGiveUtil
 * ----------------
 * Provides robust server-side item distribution using:
 *  - Reflection against InventoryItem class constructors
 *  - Multiple addItem / add inventory pathways fallback
 *  - Falls back to item drop if inventory refuses
 * <p>
 * Usage:
 *   GenericGiveUtil.give(ServerClient sc, String itemId, int amount);
 */
public final class GenericGiveUtil {
    private GenericGiveUtil() {
    }

    /**
     * Public entry: give plain item id amount to player.
     */
    public static boolean give(ServerClient sc, String itemId, int amount) {
        return giveByStringId(sc, itemId, amount);
    }

    /**
     * Try constructing an InventoryItem using known constructors via reflection, then insert into inventory.
     */
    public static boolean giveByStringId(ServerClient sc, String itemId, int amount) {
        // Rejects a missing client or player, a null or empty id, and any amount of zero or less
        // before any reflection, so these callers get false with no log line.
        if (sc == null || sc.playerMob == null || amount <= 0 || itemId == null || itemId.isEmpty()) return false;
        try {
            Object inv = sc.playerMob.getInv();
            if (inv == null) return false;

            // Try InventoryItem(String,int) ctor reflectively
            Class<?> inventoryItemClass = Class.forName("necesse.inventory.InventoryItem");
            Object inventoryItem = null;

            try {
                // This is the fast path. If the constructor exists but throws, the outermost catch
                // returns false and the registry route below is not tried.
                Constructor<?> ctor = inventoryItemClass.getConstructor(String.class, int.class);
                inventoryItem = ctor.newInstance(itemId, amount);
            } catch (NoSuchMethodException nsme) {
                // Try Item object path: try ItemRegistry / Item class lookup
                try {
                    Class<?> itemRegistry = Class.forName("necesse.engine.registries.ItemRegistry");
                    Method getItem = itemRegistry.getMethod("getItem", String.class);
                    Object itemObj = getItem.invoke(null, itemId);
                    if (itemObj == null) {
                        System.out.println("[JobsMod][GenericGive] Unknown item id: " + itemId);
                        return false;
                    }
                    // Attempt ctor (Item,int)
                    Constructor<?>[] ctors = inventoryItemClass.getConstructors();
                    Constructor<?> found = null;
                    for (Constructor<?> c : ctors) {
                        Class<?>[] params = c.getParameterTypes();
                        // Picks the first public constructor that has exactly two parameters, a
                        // primitive int second and a first type that accepts the looked-up item
                        // object. getConstructors returns them in no set order, so with several
                        // matches any one may win.
                        if (params.length == 2 && params[1] == int.class && params[0].isAssignableFrom(itemObj.getClass())) {
                            found = c;
                            break;
                        }
                    }
                    if (found == null) {
                        System.out.println("[JobsMod][GenericGive] No compatible InventoryItem(Item,int) ctor for: " + itemId);
                        return false;
                    }
                    inventoryItem = found.newInstance(itemObj, amount);
                } catch (Throwable t2) {
                    System.out.println("[JobsMod][GenericGive] ItemRegistry / (Item,int) ctor err: " + t2);
                    return false;
                }
            }

            if (inventoryItem == null) {
                System.out.println("[JobsMod][GenericGive] Failed to construct InventoryItem for: " + itemId);
                return false;
            }

            // ---- Attempt inventory add methods ----
            // 1. addItem(InventoryItem,boolean,boolean,String,InventoryAddConsumer)
            try {
                // If the InventoryAddConsumer class cannot be loaded, that exception is not the
                // NoSuchMethodException caught here. It goes to the outermost catch, and the
                // method returns false without trying the later paths.
                Class<?> inventoryAddConsumerClass = Class.forName("necesse.inventory.InventoryAddConsumer");
                Method add = inv.getClass().getMethod("addItem",
                        inventoryItemClass, boolean.class, boolean.class, String.class, inventoryAddConsumerClass);
                Object r = add.invoke(inv, inventoryItem, false, false, "jobs", null);
                // When the method exists but reports failure, the code falls through to the next
                // attempt with the same item object.
                if (asBool(r)) return true;
            } catch (NoSuchMethodException ignore) {
            }

            // 2. addItem(InventoryItem,boolean,String)
            try {
                Method addLegacy = inv.getClass().getMethod("addItem",
                        inventoryItemClass, boolean.class, String.class);
                Object r = addLegacy.invoke(inv, inventoryItem, false, "jobs");
                if (asBool(r)) return true;
            } catch (NoSuchMethodException ignore) {
            }

            // 3. addItemsDropRemaining(InventoryItem,String,Entity,boolean,boolean)
            try {
                Method getAmount = inventoryItemClass.getMethod("getAmount");
                Method addDropRemaining = inv.getClass().getMethod("addItemsDropRemaining",
                        inventoryItemClass, String.class, Class.forName("necesse.entity.Entity"), boolean.class,
                        boolean.class);
                // Passes the player mob as the entity and true for both flags. The return value is
                // ignored, and success is judged only from the amount read back from the same
                // InventoryItem.
                addDropRemaining.invoke(inv, inventoryItem, "jobs", sc.playerMob, true, true);
                int remaining = ((Number) getAmount.invoke(inventoryItem)).intValue();
                // An amount of zero or less counts as fully placed; a positive leftover moves on
                // to spawning the item in the world.
                if (remaining <= 0) return true;

                // 4. Absolute fallback: drop item actor in world
                try {
                    Object level = sc.playerMob.getLevel();
                    // Walks level.entityManager.itemManager through public fields and calls
                    // spawnItem at the player's x and y. Any failure along this chain is swallowed
                    // and yields false.
                    Field entityManagerField = level.getClass().getField("entityManager");
                    Object em = entityManagerField.get(level);
                    Field itemManagerField = em.getClass().getField("itemManager");
                    Object im = itemManagerField.get(em);
                    Method spawn = im.getClass().getMethod("spawnItem",
                            inventoryItemClass, float.class, float.class);
                    spawn.invoke(im, inventoryItem, sc.playerMob.x, sc.playerMob.y);
                    return true;
                } catch (Throwable ignored) {
                }
                return false;
            } catch (Throwable deeper) {
                System.out.println("[JobsMod][GenericGive] drop fallback err: " + deeper);
                return false;
            }

        } catch (Throwable t) {
            System.out.println("[JobsMod][GenericGive] via InventoryItem err: " + t);
            return false;
        }
    }

    /**
     * Maps an add method's return value to success. Null, which Method.invoke returns for a void
     * method, counts as success, and so does any object that is neither Boolean nor Number. A
     * Boolean is taken as is, and a Number succeeds only when its int value is zero, so 0 gives
     * true and 3 gives false.
     */
    private static boolean asBool(Object r) {
        if (r == null) return true; // assume success
        if (r instanceof Boolean) return (Boolean) r;
        if (r instanceof Number) return ((Number) r).intValue() == 0;
        return true;
    }
}
