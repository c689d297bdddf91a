/*
 * Custom Dagger scope, retained at runtime, that ties bindings to a single MapComponent instance.
 */
package tv.velvatra.lib.mapApp.di.map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface MapScope {
}
