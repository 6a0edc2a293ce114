package retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks the listener parameter that receives the parsed reply or the failure.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface RoboSpiceRequestListener {
}
