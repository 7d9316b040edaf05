// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.gfx.forms;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import necesse.gfx.forms.components.FormComponent;

public class Form {
    public final String name;
    public final List<FormComponent> components = new CopyOnWriteArrayList<>();
    private final int width;
    private boolean hidden;

    public Form(String name, int width, int height) {
        this.name = name;
        this.width = width;
    }

    public <T extends FormComponent> T addComponent(T component) {
        components.add(component);
        return component;
    }

    public int getWidth() { return width; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
