// Stand-in for the game's host (stubs/), not the game: it loads a mod jar as the game would, then plays
// one world from standard input, a line at a time, and prints what the players see.
package necesse.engine.modLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import necesse.engine.GameEvents;
import necesse.engine.GlobalData;
import necesse.engine.commands.CommandsManager;
import necesse.engine.commands.PermissionLevel;
import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.modLoader.annotations.ModEntry;
import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.client.Client;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;
import necesse.engine.state.MainGame;
import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.entity.mobs.Attacker;
import necesse.entity.mobs.FishingMob;
import necesse.entity.mobs.Mob;
import necesse.gfx.forms.Form;
import necesse.gfx.forms.components.FormComponent;
import necesse.gfx.forms.components.FormTextButton;
import necesse.inventory.InventoryItem;
import necesse.level.gameObject.GameObject;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.matcher.ElementMatchers;

public class ModHost {
    private final Server server = new Server();
    private final MainGame screen = new MainGame();
    private ServerClient local;
    private String shown = "(no form shown)\n";

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar game-standin-1.0-host.jar <mod jar>");
            System.exit(2);
        }
        ModHost host = new ModHost();
        host.loadMod(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                if (!host.play(line)) System.out.println("[host] cannot read: " + line);
            } catch (Exception e) {
                System.out.println("[host] cannot read: " + line + " (" + e + ")");
            }
            host.showForms();
        }
        System.exit(0);
    }

    /** Puts the jar's classes beside the game's, weaves each @ModMethodPatch, then calls init() of the @ModEntry class. */
    void loadMod(String jarPath) throws Exception {
        JarFile jar = new JarFile(jarPath);
        ByteBuddyAgent.install().appendToSystemClassLoaderSearch(jar);
        Class<?> entry = null;
        for (JarEntry e : Collections.list(jar.entries())) {
            if (!e.getName().endsWith(".class")) continue;
            String name = e.getName().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> c = Class.forName(name, false, ClassLoader.getSystemClassLoader());
            if (c.isAnnotationPresent(ModMethodPatch.class)) patch(c);
            if (c.isAnnotationPresent(ModEntry.class)) entry = c;
        }
        if (entry == null) throw new IllegalStateException("No @ModEntry class in " + jarPath);
        GlobalData.setCurrentState(screen);
        entry.getMethod("init").invoke(null);
    }

    /** Weaves the advice class into its target method, as the game's loader does. */
    public static void patch(Class<?> adviceClass) {
        ModMethodPatch p = adviceClass.getAnnotation(ModMethodPatch.class);
        new ByteBuddy().redefine(p.target())
                .visit(Advice.to(adviceClass).on(ElementMatchers.named(p.name()).and(ElementMatchers.takesArguments(p.arguments()))))
                .make()
                .load(p.target().getClassLoader(), ClassReloadingStrategy.of(ByteBuddyAgent.install()));
        System.out.println("[host] Patched " + p.target().getSimpleName() + "." + p.name() + " with " + adviceClass.getSimpleName());
    }

    /** Plays one input line; false when it is not one of the line forms. */
    boolean play(String line) throws Exception {
        String[] w = line.split("\\s+");
        if (line.startsWith("/")) {
            CommandsManager.runServerCommand(server, null, line);
            return true;
        }
        if (w[0].equals("wait") && w.length == 2) {
            Thread.sleep(Long.parseLong(w[1]));
            return true;
        }
        if (w[0].equals("place") && w.length == 4) {
            server.level.setObject(Integer.parseInt(w[2]), Integer.parseInt(w[3]), new GameObject(w[1]));
            return true;
        }
        if (w[0].endsWith(":")) {
            ServerClient sc = player(w[0].substring(0, w[0].length() - 1));
            server.receivePacket(sc, new PacketChatMessage(sc.getSlot(), line.substring(w[0].length()).trim()));
            return true;
        }
        if (w.length < 3 || !List.of("hits", "breaks", "kills", "fishes", "clicks").contains(w[1])) return false;
        ServerClient sc = player(w[0]);
        switch (w[1]) {
            case "hits":
            case "breaks":
                int x = Integer.parseInt(w[2]), y = Integer.parseInt(w[3]);
                GameEvents.triggerEvent(new ObjectDamageEvent(server.level, x, y, sc));
                if (w[1].equals("breaks")) server.level.setObject(x, y, null);
                return true;
            case "kills":
                Mob mob = mobClass(w[2]).getConstructor().newInstance();
                if (w.length > 3) mob.setStringID(w[3]);
                mob.onDeath(sc.playerMob, new HashSet<Attacker>(Collections.singleton(sc.playerMob)));
                return true;
            case "fishes":
                new FishingMob().giveCaughtItem(new FishingEvent(server.level, sc.playerMob), new InventoryItem(w[2], 1));
                return true;
            default:
                return click(sc, w);
        }
    }

    /** The player named, who joins at first mention: the first is the owner and the local player. */
    private ServerClient player(String name) {
        for (ServerClient c : server.getClients()) if (c.getName().equals(name)) return c;
        ServerClient c = server.addClient(name, local == null ? PermissionLevel.OWNER : PermissionLevel.USER);
        if (local == null) {
            local = c;
            c.client = new Client(c);
        }
        return c;
    }

    private static Class<? extends Mob> mobClass(String kind) throws ClassNotFoundException {
        for (String pkg : new String[]{"friendly.", "friendly.human.", "friendly.critters.", "hostile.", ""}) {
            try {
                return Class.forName("necesse.entity.mobs." + pkg + kind).asSubclass(Mob.class);
            } catch (ClassNotFoundException ignore) {
            }
        }
        throw new ClassNotFoundException("No mob kind " + kind);
    }

    /** NAME clicks TEXT [N]: the local player clicks the Nth visible button showing TEXT. */
    private boolean click(ServerClient sc, String[] w) {
        if (sc != local) {
            System.out.println("[host] only " + local.getName() + "'s screen is shown here");
            return true;
        }
        int n = 1, end = w.length;
        if (end > 3 && w[end - 1].matches("\\d+")) n = Integer.parseInt(w[--end]);
        String text = String.join(" ", Arrays.copyOfRange(w, 2, end));
        for (Form f : screen.formManager.forms) {
            if (f.isHidden()) continue;
            for (FormComponent c : f.components) {
                if (c instanceof FormTextButton && ((FormTextButton) c).text.equals(text) && --n == 0) {
                    ((FormTextButton) c).click();
                    return true;
                }
            }
        }
        System.out.println("[host] no visible button: " + text);
        return true;
    }

    /** Prints the local player's visible forms, a row of components a line, when they changed. */
    private void showForms() {
        StringBuilder sb = new StringBuilder();
        for (Form f : screen.formManager.forms) {
            if (f.isHidden()) continue;
            sb.append("+-- form ").append(f.name).append(" --\n");
            Map<Integer, StringBuilder> rows = new TreeMap<>();
            f.components.stream().sorted(Comparator.comparingInt(c -> c.x))
                    .forEach(c -> rows.computeIfAbsent(c.y, k -> new StringBuilder("|")).append("  ").append(c));
            rows.values().forEach(r -> sb.append(r).append('\n'));
        }
        String now = sb.length() == 0 ? "(no form shown)\n" : sb.toString();
        if (!now.equals(shown)) System.out.print(now);
        shown = now;
    }
}
