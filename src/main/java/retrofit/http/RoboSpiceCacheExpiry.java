/*
 * Kept at runtime and allowed only on methods, so the lifetime can be read by reflection from the
 * annotated interface method.
 */
package retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * How long a cached reply stays valid, in milliseconds. -1 means always expired, so the request
 * always goes to the network.
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface RoboSpiceCacheExpiry {
    /**
     * No default, so every use must state a lifetime.
     */
    long value();
}
