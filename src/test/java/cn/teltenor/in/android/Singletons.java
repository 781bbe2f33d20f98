/*
 * Clears each listed class's self-typed static field by reflection, so that class's accessor has
 * to build a new instance against the current test's Context.
 */
package cn.teltenor.in.android;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test support: the app's singletons keep the Context of the first test that made them, so every
 * Robolectric test drops them first and gets fresh ones bound to its own application.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only a static, non-final field declared with exactly its own class's type
                // counts. Final fields are skipped, and a field whose type is a subtype or an
                // interface is left alone.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
