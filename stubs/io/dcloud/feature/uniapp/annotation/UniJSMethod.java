/*
 * Stand-in for the DCloud uni-app runtime's module API (the host program that loads this plug-in;
 * no registry serves it): the members the modules use, not the runtime.
 */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method the page's JS may call; uiThread says which thread the host calls it on. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
