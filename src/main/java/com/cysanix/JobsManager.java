/*
 * Keeps each player's current job and per-job XP, and turns work events into XP, coin payouts and
 * rank kits. The command handlers (join, leave, info, rank, gui, xpset, reloadcfg) read or change
 * that state and answer by chat or by a stats packet. The five on... hooks all go through earn,
 * which only counts work in the player's current job. Payout rates are read from JobsConfig at
 * each payout. Methods touching player state are synchronized on the manager, while the tile
 * dedupe map and the delayed-task thread stay outside that lock.
 */
package com.cysanix;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;

import necesse.engine.network.server.ServerClient;
import necesse.level.maps.Level;

/**
 * Jobs, XP, ranks and payouts of every player, kept in memory by lowercase player name. Job order
 * is the GUI's (JobsGuiForm.JOB_CODES / JOB_NAMES).
 */
public class JobsManager {
    /**
     * Index i means the same job in CODES, NAMES, KITS, perCoin, coinsFor and PlayerJobs.xp, and
     * the constants below name those indexes; reordering one array without the others mixes jobs
     * up.
     */
    private static final String[] CODES = {"woodcutter", "miner", "hunter", "slayer", "fisher"};
    private static final String[] NAMES = {"Woodcutter", "Miner", "Hunter", "Slayer", "Fisher"};
    private static final int WOODCUTTER = 0, MINER = 1, HUNTER = 2, SLAYER = 3, FISHER = 4;

    /** XP at which ranks 1..5 are reached. */
    private static final int[] RANK_XP = {10, 25, 50, 100, 200};

    /** Kit given at each new rank of a job: item id, amount, item id, amount. */
    private static final Object[][] KITS = {
            {"ironaxe", 1, "oaksapling", 5},
            {"ironpickaxe", 1, "torch", 10},
            {"woodbow", 1, "stonearrow", 50},
            {"ironsword", 1, "healthpotion", 3},
            {"fishingrod", 1, "wormbait", 10}
    };

    private final JobsConfig config = new JobsConfig();
    /**
     * Each supplier reads the config when it is called, so rules changed by reloadConfig apply
     * without rebuilding these arrays; the order must match CODES.
     */
    private final IntSupplier[] perCoin = {config::treesPerCoin, config::oresPerCoin,
            config::friendlyPerCoin, config::hostilePerCoin, config::fishPerCoin};
    private final IntSupplier[] coinsFor = {config::coinsForTrees, config::coinsForOres,
            config::coinsForFriendly, config::coinsForHostile, config::coinsForFish};

    /**
     * Two clients whose names differ only in case share one record here; state() creates each
     * record on first use.
     */
    private final Map<String, PlayerJobs> players = new ConcurrentHashMap<>();
    /**
     * Tile key (level identifier, x and y) to the epoch milliseconds when that tile was last
     * counted.
     */
    private final Map<String, Long> lastCounted = new ConcurrentHashMap<>();
    /**
     * A single daemon thread runs runLater tasks one at a time and does not keep the JVM alive on
     * exit.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "JobsMod-later");
        t.setDaemon(true);
        return t;
    });

    /** One player's current job (-1 for none) and XP of every job. */
    private static final class PlayerJobs {
        /**
         * -1 means no job; any other value is an index into CODES.
         */
        int current = -1;
        final int[] xp = new int[CODES.length];
    }

    public void send(ServerClient sc, String message) {
        sc.sendChatMessage(message);
    }

    public List<String> listJobs() {
        return Arrays.asList(CODES);
    }

    public synchronized void joinJob(ServerClient sc, String name) {
        int job = jobIndex(name);
        if (job < 0) {
            unknownJob(sc, name);
            return;
        }
        // Only current changes, so XP earned in the previous job is kept and counts again after
        // switching back.
        state(sc).current = job;
        send(sc, "[Jobs] You are now a " + NAMES[job] + ".");
    }

    public synchronized void leaveJob(ServerClient sc) {
        PlayerJobs p = state(sc);
        if (p.current < 0) {
            send(sc, "[Jobs] You have no job to leave.");
            return;
        }
        send(sc, "[Jobs] You left your job as " + NAMES[p.current] + ".");
        // The message goes out first because it needs NAMES[p.current] before current is cleared.
        p.current = -1;
    }

    public synchronized void info(ServerClient sc) {
        PlayerJobs p = state(sc);
        if (p.current < 0) {
            send(sc, "[Jobs] You have no job. Use /job join <name>.");
            return;
        }
        int job = p.current, xp = p.xp[job], rank = rankOf(xp);
        // rank is also the index of the next threshold: at 12 XP rankOf gives 1, so next is
        // RANK_XP[1] - 12 = 13 XP to rank 2; at rank 5 no threshold is left and max rank is shown.
        String next = rank < RANK_XP.length ? (RANK_XP[rank] - xp) + " XP to rank " + (rank + 1) : "max rank";
        send(sc, "[Jobs] " + NAMES[job] + ": " + xp + " XP, rank " + rank + ", " + next + ".");
        send(sc, "[Jobs] Pays " + coinsFor[job].getAsInt() + " coin(s) every " + perCoin[job].getAsInt() + " XP.");
    }

    public synchronized void showRank(ServerClient sc) {
        PlayerJobs p = state(sc);
        for (int i = 0; i < CODES.length; i++) {
            send(sc, "[Jobs] " + NAMES[i] + ": rank " + rankOf(p.xp[i]) + " (" + p.xp[i] + " XP)");
        }
    }

    public synchronized void openGui(ServerClient sc) {
        PlayerJobs p = state(sc);
        int[] ranks = new int[CODES.length];
        for (int i = 0; i < ranks.length; i++) ranks[i] = rankOf(p.xp[i]);
        String name = sc.getName();
        // Carries the lowercase key beside the display name, the current job name or null for
        // none, and each job's XP with its derived rank in CODES order.
        sc.sendPacket(new PacketJobsSelfStats(sc, name.toLowerCase(Locale.ROOT), name,
                p.current < 0 ? null : NAMES[p.current], p.xp, ranks));
    }

    /**
     * Not synchronized, as it touches only the config; the TreeMap sorts the listed settings by
     * key.
     */
    public void reloadConfig(ServerClient sc) {
        config.reloadIfChanged();
        send(sc, "[Jobs] Config reloaded: " + new TreeMap<>(config.snapshot()));
    }

    /** Sets a player's XP in one job; the rank follows, with no coins or kits. */
    public synchronized void adminSetProgress(ServerClient sc, String player, String jobName, int progress) {
        ServerClient target = null;
        // Matches names case-insensitively over every connected client; when several match, the
        // last one wins.
        for (ServerClient c : sc.getServer().getClients()) {
            if (c.getName().equalsIgnoreCase(player)) target = c;
        }
        int job = jobIndex(jobName);
        // The player is checked before the job, so a command with both wrong reports only the
        // unknown player.
        if (target == null) {
            send(sc, "[Jobs] Unknown player: " + player);
            return;
        }
        if (job < 0) {
            unknownJob(sc, jobName);
            return;
        }
        // Negative progress becomes 0; because rank is always derived from XP, the rank follows,
        // and no coin or kit is given since earn is bypassed.
        int xp = Math.max(0, progress);
        state(target).xp[job] = xp;
        String what = NAMES[job] + " XP to " + xp + " (rank " + rankOf(xp) + ")";
        send(sc, "[Jobs] Set " + target.getName() + "'s " + what + ".");
        send(target, "[Jobs] An admin set your " + what + ".");
    }

    public void onTreeChopped(ServerClient sc) { earn(sc, WOODCUTTER); }

    public void onOreMined(ServerClient sc) { earn(sc, MINER); }

    public void onFriendlyKilled(ServerClient sc, String mobId) { earn(sc, HUNTER); }

    public void onHostileKilled(ServerClient sc, String mobId) { earn(sc, SLAYER); }

    public void onFishCaught(ServerClient sc, String itemId) { earn(sc, FISHER); }

    public void runLater(Runnable task, long delayMs) {
        scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /** True, recording now, when the tile was not counted within the last windowMs. */
    public boolean markIfNotRecentlyCounted(Level level, int x, int y, long windowMs) {
        long now = System.currentTimeMillis();
        boolean[] fresh = {false};
        // compute runs atomically per key, so of two calls for one tile within the window only one
        // sees fresh; the array carries the result out of the lambda. A recent entry is kept, so
        // the window counts from the last counted time, not from the last call.
        lastCounted.compute(level.getIdentifier() + ":" + x + ":" + y, (k, last) -> {
            fresh[0] = last == null || now - last >= windowMs;
            return fresh[0] ? now : last;
        });
        return fresh[0];
    }

    /** +1 XP in the job when it is the player's current one: coins every per-coin XP, a kit at a new rank. */
    private synchronized void earn(ServerClient sc, int job) {
        PlayerJobs p = state(sc);
        if (p.current != job) return;
        // Example with per 2: the first XP gives 1 % 2 = 1 and pays nothing, the second gives 2 %
        // 2 = 0 and pays coinsFor coins.
        int xp = ++p.xp[job];
        int per = perCoin[job].getAsInt();
        // A per of 0 or less turns payouts off for that job and keeps xp % per from dividing by
        // zero.
        if (per > 0 && xp % per == 0) GenericGiveUtil.give(sc, "coin", coinsFor[job].getAsInt());
        int rank = rankOf(xp);
        // A kit is given only when this one XP crosses a threshold: at 10 XP, rankOf(10) = 1 >
        // rankOf(9) = 0; at 11 XP both give 1 and nothing is given.
        if (rank > rankOf(xp - 1)) {
            Object[] kit = KITS[job];
            // The casts rely on each KITS row alternating a String id and an Integer amount.
            for (int i = 0; i < kit.length; i += 2) GenericGiveUtil.give(sc, (String) kit[i], (Integer) kit[i + 1]);
            send(sc, "[Jobs] " + NAMES[job] + " rank " + rank + " reached! Your kit has been given.");
        }
    }

    private void unknownJob(ServerClient sc, String name) {
        send(sc, "[Jobs] Unknown job: " + name + ". Available jobs: " + String.join(", ", CODES));
    }

    private PlayerJobs state(ServerClient sc) {
        // Every command works for a player with no history, since a blank record is made on first
        // call.
        return players.computeIfAbsent(sc.getName().toLowerCase(Locale.ROOT), k -> new PlayerJobs());
    }

    private static int jobIndex(String name) {
        // The name is lowercased first, so HUNTER finds index 2; null or an unknown name gives -1.
        return name == null ? -1 : Arrays.asList(CODES).indexOf(name.toLowerCase(Locale.ROOT));
    }

    private static int rankOf(int xp) {
        // Counts thresholds reached in the ascending RANK_XP: 0 to 9 XP is rank 0, 25 to 49 rank
        // 2, 200 and above rank 5.
        int rank = 0;
        while (rank < RANK_XP.length && xp >= RANK_XP[rank]) rank++;
        return rank;
    }
}
