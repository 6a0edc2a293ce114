// Stands in for Realm Java's io.realm.annotations.Ignore: the field is not stored, so objects read
// back carry the value their no-argument constructor gives it (in-memory replacement, stubs/io/realm).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
