package com.garretia.scopapro;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The host's part of a process ending. The app's singletons and flags are static, and on a device they
 * go with the process (System.exit or the system ending it). Robolectric keeps one class loader for
 * many tests, so between launches this clears the static state that a new process would not have: the
 * app's singletons and flags, its HTTP clients with their requests, and each stand-in's own singleton.
 * Server-side state (the Parse store, the file host, the hub) is left alone.
 */
final class AppProcess {
    private static List<String> classNames;

    private AppProcess() {
    }

    static void end() throws Exception {
        for (String name : classNames()) {
            Class<?> c = Class.forName(name, false, AppProcess.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == AsyncHttpClient.class) {
                    // The process's HTTP requests end with it: the queued ones are dropped, a running one is interrupted.
                    f.setAccessible(true);
                    ((AsyncHttpClient) f.get(null)).getThreadPool().shutdownNow();
                    f.set(null, new AsyncHttpClient());
                    continue;
                }
                boolean state = t == boolean.class || t == c || t.getName().startsWith("com.garretia.");
                if (state) {
                    f.setAccessible(true);
                    f.set(null, t == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    private static synchronized List<String> classNames() throws Exception {
        if (classNames == null) {
            Path root = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(root)) {
                classNames = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class") && !p.contains("/R$") && !p.endsWith("/R.class"))
                        .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return classNames;
    }
}
