/*
 * Replacement of afinal's FinalActivity doing the real work: initInjectedView binds every
 * @ViewInject(id = ...) field of the target (its class and all its superclasses) to the view
 * with that id, found by reflection under the activity's window or the given root view.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

public class FinalActivity {

    /** Binds the fields of an Activity against its content (the window's decor view). */
    public static void initInjectedView(Activity activity) {
        initInjectedView(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the fields of injectedSource (a fragment, a holder...) against sourceView. A field whose
     * id is not under sourceView keeps its value; a view of another type than the field's fails
     * at once (IllegalArgumentException naming both).
     */
    public static void initInjectedView(Object injectedSource, View sourceView) {
        for (Class<?> c = injectedSource.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = sourceView.findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(injectedSource, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + field, e);
                }
            }
        }
    }
}
