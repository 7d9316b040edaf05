/*
 * Holds integer settings read from a plain key=value text file, with built-in defaults for the
 * per-job action and coin counts. The constructor writes a default file when none exists and then
 * loads it. reloadIfChanged re-reads the file only when its modification time differs from the
 * last load. The getters read the current values map and fall back to the defaults.
 */
package com.cysanix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class JobsConfig {
    /**
     * A relative path, so the file resolves against the server process's working directory.
     */
    private final Path path = Paths.get("jobsmod_config.txt");
    /**
     * Starts at -1 so the first reload never matches a real timestamp.
     */
    private volatile long lastLoadedTs = -1L;


    /**
     * This map is immutable. Every reload starts from a copy of it, so keys missing from the file
     * keep their default of 1.
     */
    private final Map<String,Integer> defaults = Map.ofEntries(
            Map.entry("TREES_PER_COIN",   1),
            Map.entry("ORES_PER_COIN",    1),
            Map.entry("FRIENDLY_PER_COIN",1),
            Map.entry("HOSTILE_PER_COIN", 1),
            Map.entry("FISH_PER_COIN", 1),
            Map.entry("COINS_FOR_TREES",  1),
            Map.entry("COINS_FOR_ORES",   1),
            Map.entry("COINS_FOR_FRIENDLY",1),
            Map.entry("COINS_FOR_HOSTILE",1),
            Map.entry("COINS_FOR_FISH",   1)
    );

    // trenutno-uèitane vrednosti
    private final Map<String,Integer> values = new HashMap<>();

    public JobsConfig() {
        // napravi default file ako ne postoji
        ensureFileExists();
        reloadIfChanged(); // prvi load
    }

    /**
     * Writes only when the file is absent. A write failure is just logged, and the load that
     * follows then uses the defaults.
     */
    private void ensureFileExists() {
        if (Files.exists(path)) return;
        try (BufferedWriter bw = Files.newBufferedWriter(
                path,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING)) {

            // upiši identiène default vrednosti kao tekst
            bw.write("# Eternal RPG - Jobs config\n");
            bw.write("# koliko akcija treba za 1 coin\n");
            bw.write("TREES_PER_COIN=1\n");
            bw.write("ORES_PER_COIN=1\n");
            bw.write("FRIENDLY_PER_COIN=1\n");
            bw.write("HOSTILE_PER_COIN=1\n");
            bw.write("FISH_PER_COIN=1\n");
            bw.write("\n");
            bw.write("# koliko coins se daje kad se ispuni kvota\n");
            bw.write("COINS_FOR_TREES=1\n");
            bw.write("COINS_FOR_ORES=1\n");
            bw.write("COINS_FOR_FRIENDLY=1\n");
            bw.write("COINS_FOR_HOSTILE=1\n");
            bw.write("COINS_FOR_FISH=1\n");
        } catch (IOException e) {
            System.out.println("[JobsMod][Config] Failed to create default jobsmod_config.txt: " + e.getMessage());
        }
    }

    /** Ucitaj novi config ako je fajl promenjen. */
    public synchronized void reloadIfChanged() {
        try {
            long ts = Files.getLastModifiedTime(path).toMillis();
            // Skips re-reading only when the timestamp matches and values already holds entries.
            // If the timestamp cannot be read, the file is parsed again.
            if (ts == lastLoadedTs && !values.isEmpty()) return; // nije se promenilo
        } catch (IOException ignored) {}

        Map<String,Integer> tmp = new HashMap<>(defaults);
        try {
            if (!Files.exists(path)) ensureFileExists();

            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;

                int idx = line.indexOf('=');
                // A line with no '=' gives -1 and one starting with '=' gives 0; both are skipped
                // because they have no key.
                if (idx <= 0) continue; // neispravan format

                String k = line.substring(0, idx).trim();
                // For ORES_PER_COIN = 3 this gives key ORES_PER_COIN and value 3. Keys that are
                // not among the defaults are stored as well.
                String v = line.substring(idx+1).trim();

                try {
                    // Negative numbers are clamped to zero, so -4 is stored as 0. A later line
                    // with the same key overwrites an earlier one, and a value that is not an
                    // integer leaves the previous value in place.
                    int val = Integer.parseInt(v);
                    // minimalne validacije
                    tmp.put(k, Math.max(0, val));
                } catch (NumberFormatException ignore) {
                    // pogrešan broj - preskoèi liniju
                }
            }
        } catch (IOException e) {
            // ako ne može da proèita, koristi default-e
        }

        // zameni stare vrednosti novim
        values.clear();
        // Only the freshly parsed map is copied in, so a read error leaves exactly the defaults
        // rather than a mix with the old values.
        values.putAll(tmp);

        // update timestamp
        try {
            // Taken after loading; if this read fails, the previous timestamp is kept.
            lastLoadedTs = Files.getLastModifiedTime(path).toMillis();
        } catch (IOException ignored) {}

        System.out.println("[JobsMod][Config] Loaded: " + values);
    }

    // helper metode za lako dobavljanje vrednosti:
    public int treesPerCoin()    { return values.getOrDefault("TREES_PER_COIN", defaults.get("TREES_PER_COIN")); }
    public int oresPerCoin()     { return values.getOrDefault("ORES_PER_COIN",  defaults.get("ORES_PER_COIN"));  }
    public int friendlyPerCoin() { return values.getOrDefault("FRIENDLY_PER_COIN", defaults.get("FRIENDLY_PER_COIN")); }
    public int hostilePerCoin()  { return values.getOrDefault("HOSTILE_PER_COIN", defaults.get("HOSTILE_PER_COIN")); }
    public int fishPerCoin()  { return values.getOrDefault("FISH_PER_COIN", defaults.get("FISH_PER_COIN")); }

    public int coinsForTrees()   { return values.getOrDefault("COINS_FOR_TREES",   defaults.get("COINS_FOR_TREES")); }
    public int coinsForOres()    { return values.getOrDefault("COINS_FOR_ORES",    defaults.get("COINS_FOR_ORES"));  }
    public int coinsForFriendly(){ return values.getOrDefault("COINS_FOR_FRIENDLY", defaults.get("COINS_FOR_FRIENDLY")); }
    public int coinsForHostile() { return values.getOrDefault("COINS_FOR_HOSTILE",  defaults.get("COINS_FOR_HOSTILE"));  }
    public int coinsForFish() { return values.getOrDefault("COINS_FOR_FISH",  defaults.get("COINS_FOR_FISH"));  }

    /**
     * Returns a copy, so callers cannot change the loaded values through it.
     */
    public Map<String,Integer> snapshot() {
        return new HashMap<>(values);
    }
}
