/*
 * Stand-in for the app's obfuscated view-injection library (not served anywhere): marks a field
 * to be set to the view with id a, looked up inside the view with id b when b is set.
 */
package com.a.a.f.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface d {

    int a();

    int b() default 0;
}
