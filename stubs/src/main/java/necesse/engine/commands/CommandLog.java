// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.commands;

import necesse.engine.network.server.ServerClient;

/** Replies of a command: to the player who ran it, or to the console. */
public class CommandLog {
    private final ServerClient client;

    public CommandLog(ServerClient client) { this.client = client; }

    public void add(String message) {
        if (client != null) client.sendChatMessage(message);
        else System.out.println("[console] " + message);
    }
}
