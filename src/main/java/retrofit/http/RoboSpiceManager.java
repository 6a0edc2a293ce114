package retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks the SpiceManager parameter the request is executed on.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface RoboSpiceManager {
}
