// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameEvents {
    private static final Map<Class<?>, List<GameEventListener<?>>> listeners = new ConcurrentHashMap<>();

    public static <T> void addListener(Class<T> eventClass, GameEventListener<T> listener) {
        listeners.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Hands the event to every listener of its class. */
    @SuppressWarnings("unchecked")
    public static <T> void triggerEvent(T event) {
        for (GameEventListener<?> l : listeners.getOrDefault(event.getClass(), new ArrayList<>())) {
            ((GameEventListener<T>) l).onEvent(event);
        }
    }
}
