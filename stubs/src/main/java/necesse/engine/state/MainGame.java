// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.state;

import necesse.gfx.forms.MainGameFormManager;

/** The in-game screen of the local player. */
public class MainGame extends State {
    public MainGameFormManager formManager = new MainGameFormManager();
}
