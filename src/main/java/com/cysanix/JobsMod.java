/*
 * Mod entry point. init registers the /job command, the PacketJobsSelfStats packet and an
 * ObjectDamageEvent listener that passes every event to the tree hooks and then to the ore hooks.
 * Each step has its own try, so a failure is logged and the remaining steps still run.
 */
package com.cysanix;

import necesse.engine.GameEventListener;
import necesse.engine.GameEvents;
import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.modLoader.annotations.ModEntry;
import necesse.engine.registries.PacketRegistry;

@ModEntry
public class JobsMod {
    /**
     * The single shared manager that JobCommand calls through JobsMod.JOBS.
     */
    public static final JobsManager JOBS = new JobsManager();

    public static void init() {
        System.out.println("[JobsMod] Init (listeners + commands)");

        // /job komanda
        try {
            JobCommand.register();
        } catch (Throwable t) {
            System.err.println("[JobsMod] Could not register /job command: " + t);
        }

        // Register custom packet (Jobs GUI)
        try {
            PacketRegistry.registerPacket(PacketJobsSelfStats.class);
            System.out.println("[JobsMod] Registered Jobs GUI packet");
        } catch (Exception e) {
            System.out.println("[JobsMod] ERROR registering Jobs packets: " + e);
        }

        // event hookovi za Woodcutter + Miner
        GameEvents.addListener(ObjectDamageEvent.class, new GameEventListener<ObjectDamageEvent> () {
            @Override public void onEvent(ObjectDamageEvent e) {
                try {
                    // Both hooks share one try, so an exception in the tree hook skips the ore
                    // hook for that event.
                    JobsTreeHooks.onObjectDamage(e);
                    JobsOreHooks.onObjectDamage(e);
                } catch (Throwable t) {
                    System.err.println("[JobsMod] onObjectDamage err: " + t);
                }
            }
        });

        System.out.println("[JobsMod] ObjectDamageEvent listener active (Woodcutter + Miner).");
    }
}
