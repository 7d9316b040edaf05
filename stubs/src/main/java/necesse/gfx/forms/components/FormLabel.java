// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.gfx.forms.components;

import necesse.gfx.gameFont.FontOptions;

public class FormLabel extends FormComponent {
    private String text;

    public FormLabel(String text, FontOptions fontOptions, int align, int x, int y) {
        super(x, y);
        this.text = text;
    }

    public void setText(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
