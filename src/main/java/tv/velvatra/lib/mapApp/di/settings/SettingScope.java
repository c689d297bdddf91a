/*
 * Custom Dagger scope, kept at runtime, that limits bindings to the lifetime of one
 * SettingComponent instance.
 */
package tv.velvatra.lib.mapApp.di.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingScope {
}
