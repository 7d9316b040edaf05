// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.commands;

public enum PermissionLevel {
    USER(0), ADMIN(1), OWNER(2), SERVER(3);

    private final int level;

    PermissionLevel(int level) { this.level = level; }

    public int getLevel() { return level; }
}
