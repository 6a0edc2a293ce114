/*
 * Kept at runtime and allowed on both methods and parameters, so one annotation covers both the
 * fixed key and the per-call key.
 */
package retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Cache key of the request. On a method, value is the fixed key; on a String parameter, the
 * argument is the key of that call. Without a key the reply is not cached.
 */
@Documented
@Target({METHOD, PARAMETER})
@Retention(RUNTIME)
public @interface RoboSpiceCacheKey {
    // Has a default, so the parameter form can be written without a value.
    String value() default "";
}
