// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine;

import necesse.engine.state.State;

public class GlobalData {
    private static State currentState;

    public static State getCurrentState() { return currentState; }

    public static void setCurrentState(State state) { currentState = state; }
}
