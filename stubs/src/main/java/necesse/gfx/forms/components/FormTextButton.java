// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.gfx.forms.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class FormTextButton extends FormComponent {
    public final String text;
    private final List<Consumer<FormTextButton>> clickListeners = new CopyOnWriteArrayList<>();

    public FormTextButton(String text, int x, int y, int width) {
        super(x, y);
        this.text = text;
    }

    public void onClicked(Consumer<FormTextButton> listener) { clickListeners.add(listener); }

    /** The player clicks this button. */
    public void click() {
        for (Consumer<FormTextButton> l : clickListeners) l.accept(this);
    }

    @Override
    public String toString() { return "[" + text + "]"; }
}
