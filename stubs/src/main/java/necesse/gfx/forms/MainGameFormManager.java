// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.gfx.forms;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The forms on the local player's screen, oldest first. */
public class MainGameFormManager {
    public final List<Form> forms = new CopyOnWriteArrayList<>();

    public void addComponent(Form form) { forms.add(form); }

    public void removeComponent(Form form) { forms.remove(form); }
}
