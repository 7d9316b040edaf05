// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.inventory;

/** Told where added items went. */
public interface InventoryAddConsumer {
}
