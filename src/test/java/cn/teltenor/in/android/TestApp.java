/*
 * Before the app's own start-up, walks every compiled class under target/classes, loads each one,
 * and nulls its self-typed static fields. Singletons are then rebuilt against this test's
 * application rather than an earlier one.
 */
package cn.teltenor.in.android;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Robolectric uses this in place of App (its "Test" + application name rule). Robolectric keeps one
 * class loader for all tests, so the app's singletons would keep the previous test's Context; dropping
 * them first makes each test start like a new process.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // The path is relative to the working directory. If the directory is missing, Files.walk
        // throws and the wrapped exception stops the app from starting.
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                // Turns a relative path such as com/x/Foo$Bar.class into com.x.Foo$Bar, the binary
                // name Class.forName expects.
                String name = classes.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                dropSingletons(name);
            });
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Called last, so the app's start-up runs only after every old instance has been dropped.
        super.onCreate();
    }

    private static void dropSingletons(String name) {
        try {
            // Passing false means that loading alone runs no static initializer.
            Class<?> c = Class.forName(name, false, TestApp.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // not a class of the app's own, or one that cannot load here
        }
    }
}
