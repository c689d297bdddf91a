// Stand-in for firebase-database's @IgnoreExtraProperties (firebase-database needs Google Play
// services and Google's servers): stored keys with no matching property are skipped when read.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
