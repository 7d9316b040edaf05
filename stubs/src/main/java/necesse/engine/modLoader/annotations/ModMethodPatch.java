// Stand-in for the game (stubs/), not the game: only what the jobs mod and the host start call.
package necesse.engine.modLoader.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a ByteBuddy advice class that the loader weaves into target's method name(arguments). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModMethodPatch {
    Class<?> target();

    String name();

    Class<?>[] arguments();
}
