// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.gfx.gameFont;

public class FontOptions {
    public final int size;

    public FontOptions(int size) { this.size = size; }
}
