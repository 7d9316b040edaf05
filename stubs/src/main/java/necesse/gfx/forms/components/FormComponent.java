// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.gfx.forms.components;

/** A part of a form at x, y; its toString is what it shows. */
public abstract class FormComponent {
    public final int x;
    public final int y;

    protected FormComponent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
