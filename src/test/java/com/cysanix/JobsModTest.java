/*
 * Exercises the jobs mod end to end as players would use it. The two patch classes are woven and
 * JobsMod.init() runs once, then each test joins new players to one shared server and acts through
 * typed chat lines, fired object events, mob deaths and catches. Results are read from the chat
 * lines each player receives, item counts in the player's inventory and the forms on the shared
 * screen. A counter gives each joined player a new name, so no two tests share a player and their
 * XP stays apart.
 */
package com.cysanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.cysanix.patches.JobsFishCatchPatch;
import com.cysanix.patches.JobsMobDeathPatch;

import necesse.engine.GameEvents;
import necesse.engine.GlobalData;
import necesse.engine.commands.PermissionLevel;
import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.modLoader.ModHost;
import necesse.engine.network.client.Client;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;
import necesse.engine.state.MainGame;
import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.entity.mobs.Mob;
import necesse.entity.mobs.FishingMob;
import necesse.entity.mobs.friendly.FriendlyMob;
import necesse.entity.mobs.friendly.critters.CritterMob;
import necesse.entity.mobs.friendly.critters.DuckMob;
import necesse.entity.mobs.friendly.human.HumanMob;
import necesse.entity.mobs.hostile.HostileMob;
import necesse.gfx.forms.Form;
import necesse.gfx.forms.components.FormTextButton;
import necesse.inventory.InventoryItem;
import necesse.level.gameObject.GameObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod joined to the game's stand-in as the game would: patches woven, then JobsMod.init(). */
class JobsModTest {
    /**
     * One server and one screen serve every test; the mod is initialised against them once in
     * loadMod.
     */
    private static final Server server = new Server();
    private static final MainGame screen = new MainGame();
    /**
     * Source of unique player names, Player1, Player2 and so on, across all tests.
     */
    private static int joined;

    @BeforeAll
    static void loadMod() {
        // Weaving happens before init, and the screen is made the current state first, so the GUI
        // test can find the mod's form in screen.formManager.
        ModHost.patch(JobsMobDeathPatch.class);
        ModHost.patch(JobsFishCatchPatch.class);
        GlobalData.setCurrentState(screen);
        JobsMod.init();
    }

    private static ServerClient join(PermissionLevel level) {
        return server.addClient("Player" + (++joined), level);
    }

    /** The chat lines the player gets back for typing the line. */
    private static String type(ServerClient sc, String line) {
        // Counts the lines already received so that only the replies to this line are returned,
        // joined by newlines.
        int before = sc.chat.size();
        server.receivePacket(sc, new PacketChatMessage(sc.getSlot(), line));
        return String.join("\n", sc.chat.subList(before, sc.chat.size()));
    }

    private static ServerClient worker(String job) {
        ServerClient sc = join(PermissionLevel.USER);
        type(sc, "/job join " + job);
        return sc;
    }

    private static int items(ServerClient sc, String id) {
        return sc.playerMob.getInv().getAmount(id);
    }

    private static void kill(ServerClient sc, Mob mob) {
        // The player is both the killer and the sole attacker; the set is a mutable HashSet copy
        // because Set.of gives an immutable one.
        mob.onDeath(sc.playerMob, new HashSet<>(Set.of(sc.playerMob)));
    }

    private static void fish(ServerClient sc) {
        new FishingMob().giveCaughtItem(new FishingEvent(server.level, sc.playerMob), new InventoryItem("carp", 1));
    }

    /** The player damages the object on the tile; broken, it is gone after the hit. */
    private static void damage(ServerClient sc, int x, int y, boolean broken) {
        GameEvents.triggerEvent(new ObjectDamageEvent(server.level, x, y, sc));
        // The object is removed only after the event has fired, so the tile still holds it while
        // the event is handled.
        if (broken) server.level.setObject(x, y, null);
    }

    /** The destroyed event after a break, handled by the ore hook first, then the tree hook. */
    private static void destroyed(ServerClient sc, int x, int y) {
        ObjectDamageEvent e = new ObjectDamageEvent(server.level, x, y, sc);
        // Both hooks get the same event object, called directly rather than through GameEvents.
        JobsOreHooks.onObjectDestroyedGeneric(e);
        JobsTreeHooks.onObjectDestroyedGeneric(e);
    }

    @Test
    void listNamesTheFiveJobs() {
        assertEquals("Available jobs: woodcutter, miner, hunter, slayer, fisher", type(join(PermissionLevel.USER), "/job list"));
    }

    @Test
    void joinSwitchesJobKeepsXpAndRefusesMissingOrUnknownNames() {
        ServerClient sc = join(PermissionLevel.USER);
        // A missing name gives the usage line, an unknown one lists the jobs, and an upper-case
        // name is still accepted.
        assertEquals("Usage: /job join <name>", type(sc, "/job join"));
        assertTrue(type(sc, "/job join baker").startsWith("[Jobs] Unknown job: baker. Available jobs: woodcutter, miner"));
        assertEquals("[Jobs] You are now a Hunter.", type(sc, "/job join HUNTER"));
        // One hunter XP, then a switch away and back: info still shows 1 XP because switching only
        // moves the current job.
        kill(sc, new FriendlyMob());
        type(sc, "/job join miner");
        type(sc, "/job join hunter");
        assertTrue(type(sc, "/job info").startsWith("[Jobs] Hunter: 1 XP"));
    }

    @Test
    void leaveClearsTheJobAndSaysWhenThereIsNone() {
        ServerClient sc = worker("miner");
        assertEquals("[Jobs] You left your job as Miner.", type(sc, "/job leave"));
        assertEquals("[Jobs] You have no job to leave.", type(sc, "/job leave"));
        assertEquals("[Jobs] You have no job. Use /job join <name>.", type(sc, "/job info"));
    }

    @Test
    void infoShowsXpRankNextRankAndCoinRule() {
        ServerClient sc = worker("woodcutter");
        // An owner sets 12 XP, which is rank 1 since 12 >= 10, with 25 - 12 = 13 to rank 2; the
        // coin line expects the default rule of 1 coin every 1 XP.
        type(join(PermissionLevel.OWNER), "/job xpset " + sc.getName() + " woodcutter 12");
        assertEquals("[Jobs] Woodcutter: 12 XP, rank 1, 13 XP to rank 2.\n[Jobs] Pays 1 coin(s) every 1 XP.", type(sc, "/job info"));
    }

    @Test
    void rankShowsEveryJob() {
        ServerClient sc = worker("slayer");
        kill(sc, new HostileMob());
        assertEquals("[Jobs] Woodcutter: rank 0 (0 XP)\n[Jobs] Miner: rank 0 (0 XP)\n[Jobs] Hunter: rank 0 (0 XP)\n"
                + "[Jobs] Slayer: rank 0 (1 XP)\n[Jobs] Fisher: rank 0 (0 XP)", type(sc, "/job rank"));
    }

    @Test
    void guiPacketBuildsTheJobsFormWhoseButtonsJoinAndLeave() {
        ServerClient sc = worker("fisher");
        // A Client is attached before /job gui, as the host does for its local player.
        sc.client = new Client(sc);
        type(sc, "/job gui");
        // The newest form on the shared screen is taken to be the one this command opened.
        Form form = screen.formManager.forms.get(screen.formManager.forms.size() - 1);
        assertTrue(form instanceof JobsGuiForm && !form.isHidden());
        assertEquals(sc.getName(), ((JobsGuiForm) form).displayName);
        assertTrue(form.components.toString().contains("Your current Job: Fisher"));

        // skip(1) takes the second [Join] button, which in job order is Miner's, as the chat check
        // below confirms; the click answers in chat and updates the form text at once, with no
        // further command.
        form.components.stream().filter(c -> c.toString().equals("[Join]")).skip(1).findFirst()
                .map(FormTextButton.class::cast).orElseThrow().click();
        assertEquals("[Jobs] You are now a Miner.", sc.chat.get(sc.chat.size() - 1));
        assertTrue(form.components.toString().contains("Your current Job: Miner"));
        form.components.stream().filter(c -> c.toString().equals("[Leave job]"))
                .map(FormTextButton.class::cast).findFirst().orElseThrow().click();
        assertEquals("[Jobs] You left your job as Miner.", sc.chat.get(sc.chat.size() - 1));
    }

    @Test
    void adminCommandsAreRefusedForAUser() {
        ServerClient user = join(PermissionLevel.USER);
        // Both commands are refused before the handler runs; the rank line afterwards shows the
        // refused xpset changed nothing.
        assertEquals("[Jobs] You don't have permission to use /job reloadcfg", type(user, "/job reloadcfg"));
        assertEquals("[Jobs] You don't have permission to use /job xpset", type(user, "/job xpset " + user.getName() + " miner 50"));
        assertTrue(type(user, "/job rank").contains("Miner: rank 0 (0 XP)"));
    }

    @Test
    void xpsetSetsProgressWithoutPayingAndAnswersBadInput() {
        ServerClient admin = join(PermissionLevel.OWNER);
        ServerClient target = worker("miner");
        assertEquals("Usage: /job xpset <player> <job> <progress>", type(admin, "/job xpset " + target.getName() + " miner"));
        assertEquals("[Jobs] Progress must be a number.", type(admin, "/job xpset " + target.getName() + " miner lots"));
        assertEquals("[Jobs] Unknown player: nobody", type(admin, "/job xpset nobody miner 5"));
        assertTrue(type(admin, "/job xpset " + target.getName() + " baker 5").startsWith("[Jobs] Unknown job: baker"));

        // The upper-cased name still finds the player, and -4 is stored as 0 XP.
        type(admin, "/job xpset " + target.getName().toUpperCase() + " miner -4");
        assertTrue(type(target, "/job rank").contains("Miner: rank 0 (0 XP)"));
        // 30 XP is rank 2 since 25 <= 30 < 50; the checks below show xpset paid no coin and gave
        // no kit.
        assertEquals("[Jobs] Set " + target.getName() + "'s Miner XP to 30 (rank 2).",
                type(admin, "/job xpset " + target.getName() + " MINER 30"));
        assertEquals("[Jobs] An admin set your Miner XP to 30 (rank 2).", target.chat.get(target.chat.size() - 1));
        assertEquals(0, items(target, "coin"));
        assertEquals(0, items(target, "ironpickaxe"));
    }

    @Test
    void unknownSubcommandListsTheSubcommands() {
        assertEquals("Unknown subcommand. Use: list | join | leave | info | rank | gui | reloadcfg | xpset",
                type(join(PermissionLevel.USER), "/job dance"));
    }

    @Test
    void felledTreePaysAWoodcutterWhileAHitTreeStillStandingPaysNothing() throws InterruptedException {
        ServerClient sc = worker("woodcutter");
        server.level.setObject(10, 10, new GameObject("oaktree"));
        server.level.setObject(11, 10, new GameObject("pinetree"));
        // The oak is hit but left standing, the pine is broken by a hit alone, the birch is broken
        // and also gets the destroyed event, and the stonewall is no tree.
        damage(sc, 10, 10, false);
        damage(sc, 11, 10, true);
        server.level.setObject(12, 10, new GameObject("birchtree"));
        server.level.setObject(13, 10, new GameObject("stonewall"));
        damage(sc, 12, 10, true);
        destroyed(sc, 12, 10);
        // One coin arrives right after the birch and the second only after the wait; info then
        // shows 2 XP, so the birch's two reports count once and the standing oak and the wall
        // count nothing.
        assertEquals(1, items(sc, "coin"));
        damage(sc, 13, 10, true);
        destroyed(sc, 13, 10);
        assertEquals(1, items(sc, "coin"));
        // Long enough for the payout that arrives after a delay; checking sooner would still see 1
        // coin.
        Thread.sleep(2600);
        assertEquals(2, items(sc, "coin"));
        assertTrue(type(sc, "/job info").startsWith("[Jobs] Woodcutter: 2 XP"));
    }

    @Test
    void minedOrePaysAMiner() throws InterruptedException {
        ServerClient sc = worker("miner");
        server.level.setObject(20, 20, new GameObject("copperore"));
        server.level.setObject(21, 20, new GameObject("stonewall"));
        // Copper ore broken by a hit pays only after the wait, while the stonewall pays nothing
        // even with a destroyed event.
        damage(sc, 20, 20, true);
        damage(sc, 21, 20, true);
        destroyed(sc, 21, 20);
        Thread.sleep(2600);
        assertEquals(1, items(sc, "coin"));
    }

    @Test
    void friendlyMobsPayAHunterButHumansAndOtherCrittersNothing() {
        ServerClient sc = worker("hunter");
        // A human and a plain CritterMob pay nothing, while FriendlyMob and DuckMob pay one coin
        // each at the default rule.
        kill(sc, new HumanMob());
        kill(sc, new CritterMob());
        assertEquals(0, items(sc, "coin"));
        kill(sc, new FriendlyMob());
        kill(sc, new DuckMob());
        assertEquals(2, items(sc, "coin"));
    }

    @Test
    void hostileMobPaysASlayer() {
        ServerClient sc = worker("slayer");
        kill(sc, new HostileMob());
        assertEquals(1, items(sc, "coin"));
    }

    @Test
    void catchPaysAFisher() {
        ServerClient sc = worker("fisher");
        // The catch still reaches the inventory: the fisher keeps the carp and also gets one coin.
        fish(sc);
        assertEquals(1, items(sc, "carp"));
        assertEquals(1, items(sc, "coin"));
    }

    @Test
    void workOutsideTheCurrentJobPaysNothing() {
        ServerClient sc = worker("fisher");
        // A fisher's kills give no XP because earn counts only the current job; after leaving,
        // even fishing pays nothing, so no job shows 1 XP.
        kill(sc, new HostileMob());
        kill(sc, new FriendlyMob());
        type(sc, "/job leave");
        fish(sc);
        assertEquals(0, items(sc, "coin"));
        assertFalse(type(sc, "/job rank").contains("(1 XP)"));
    }

    @Test
    void editedConfigChangesThePayoutAfterReloadcfg() throws Exception {
        ServerClient admin = join(PermissionLevel.OWNER);
        ServerClient slayer = worker("slayer");
        ServerClient hunter = worker("hunter");
        // A relative path, so the file is written in the working directory.
        Path config = Path.of("jobsmod_config.txt");
        try {
            // The slayer gets 5 coins every 2 XP: the first kill makes XP 1 (1 % 2 != 0) and pays
            // 0, the second makes XP 2 and pays 5; FRIENDLY_PER_COIN=0 fails the per > 0 check, so
            // the hunter gets nothing.
            Files.writeString(config, "HOSTILE_PER_COIN=2\nCOINS_FOR_HOSTILE=5\nFRIENDLY_PER_COIN=0\n");
            assertTrue(type(admin, "/job reloadcfg").contains("COINS_FOR_HOSTILE=5"));
            kill(slayer, new HostileMob());
            assertEquals(0, items(slayer, "coin"));
            kill(slayer, new HostileMob());
            assertEquals(5, items(slayer, "coin"));
            kill(hunter, new FriendlyMob());
            assertEquals(0, items(hunter, "coin"));
        } finally {
            // Runs even when an assertion fails: the file is removed and reloadcfg is run once
            // more.
            Files.delete(config);
            type(admin, "/job reloadcfg");
        }
    }

    @Test
    void reachingARankGivesTheKitOnce() {
        ServerClient sc = worker("hunter");
        // 9 XP plus one kill makes 10, and rankOf(10) = 1 > rankOf(9) = 0 gives the kit; the
        // second kill reaches 11 XP and crosses nothing, hence exactly one bow and 50 arrows.
        type(join(PermissionLevel.OWNER), "/job xpset " + sc.getName() + " hunter 9");
        kill(sc, new FriendlyMob());
        assertEquals("[Jobs] Hunter rank 1 reached! Your kit has been given.", sc.chat.get(sc.chat.size() - 1));
        kill(sc, new FriendlyMob());
        assertEquals(1, items(sc, "woodbow"));
        assertEquals(50, items(sc, "stonearrow"));
    }
}
