// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class CommandsManager {
    private static final Map<String, ChatCommand> serverCommands = new ConcurrentHashMap<>();

    public static void registerServerCommand(ChatCommand command) {
        serverCommands.put(command.name, command);
    }

    /** Runs a typed line such as "/job info" for a player, or for the console when client is null. */
    public static boolean runServerCommand(Server server, ServerClient client, String line) {
        CommandLog log = new CommandLog(client);
        ArrayList<String> args = new ArrayList<>(Arrays.asList(line.trim().replaceFirst("^/", "").split("\\s+")));
        ChatCommand command = serverCommands.get(args.remove(0).toLowerCase(Locale.ROOT));
        if (command == null) {
            log.add("Unknown command: " + line.trim());
            return false;
        }
        PermissionLevel level = client == null ? PermissionLevel.SERVER : client.getPermissionLevel();
        if (level.getLevel() < command.permissionLevel.getLevel()) {
            log.add("You don't have permission to use /" + command.name);
            return false;
        }
        return command.run(null, server, client, args, log);
    }
}
