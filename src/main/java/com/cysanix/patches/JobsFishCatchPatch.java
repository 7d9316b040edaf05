/*
 * Runs after FishingMob.giveCaughtItem and, on the server only, reports a catch made by a player's
 * fishing event to JobsMod.JOBS with the caught item's string ID. Every missing piece ends the
 * hook quietly, and any exception is swallowed.
 */
package com.cysanix.patches;

import com.cysanix.JobsMod;

import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.server.ServerClient;
import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.entity.mobs.FishingMob;
import necesse.entity.mobs.PlayerMob;
import necesse.inventory.InventoryItem;

import net.bytebuddy.asm.Advice;

@ModMethodPatch(
    target = FishingMob.class,
    name = "giveCaughtItem",
    arguments = {FishingEvent.class, InventoryItem.class}
)
public class JobsFishCatchPatch {
  @Advice.OnMethodExit(suppress = Throwable.class)
  public static void onExit(
      @Advice.This FishingMob self,
      @Advice.Argument(0) FishingEvent event,
      @Advice.Argument(1) InventoryItem caught
  ) {
    try {
      // With no job tracker set, there is nothing to report to.
      if (JobsMod.JOBS == null) return;
      if (event == null || caught == null) return;

      // Server only
      if (!event.level.isServer()) return;

      // Must be a PlayerMob
      if (event.getMob() == null || !event.getMob().isPlayer) return;
      // The isPlayer check above guards the cast.
      PlayerMob pm = (PlayerMob) event.getMob();

      // A player mob with no server client cannot be credited, so the catch is skipped.
      ServerClient client = pm.getServerClient();
      if (client == null) return;

      // Stays "unknown" if reading the item or its ID throws, so the catch is still counted.
      String id = "unknown";
      try {
        id = caught.item.getStringID();
      } catch (Throwable ignored) {
      }

      JobsMod.JOBS.onFishCaught(client, id);
    } catch (Throwable ignored) {
      // Non-fatal: avoid breaking core mechanics
    }
  }
}
