package retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Marks a controller method that ApiClientFactory runs as a RoboSpice request.
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface RoboSpiceRequest {
}
