// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.commands;

public class AutoComplete {
}
