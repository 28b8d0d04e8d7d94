/*
 * Replacement of afinal's @ViewInject doing the real work (with FinalActivity.initInjectedView):
 * marks a field to be bound to the view with the given id.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /** 控件id */
    int id();
}
