package net.duohuo.core.ioc;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per class for the whole app. An instance is made on its first get, with the
 * class's (Context) constructor when it has one (given the application context), else with its
 * no-arg constructor; init must have run before a (Context) class is asked for.
 */
public class Ioc {

    static Context applicationContext;

    /**
     * Keyed by the class asked for, so a class and its subclass each get their own instance.
     */
    static final Map<Class, Object> instances = new HashMap<Class, Object>();

    /**
     * Instances made for an earlier context are dropped, since they hold it.
     */
    public static synchronized void init(Context appContext) {
        applicationContext = appContext;
        // The next get makes new instances with the new context; references kept elsewhere still
        // hold the old ones.
        instances.clear();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized <T> T get(Class<T> clazz) {
        Object instance = instances.get(clazz);
        // A stored instance is never null, since create either returns one or throws.
        if (instance == null) {
            instance = create(clazz);
            instances.put(clazz, instance);
        }
        return clazz.cast(instance);
    }

    static Object create(Class clazz) {
        try {
            Constructor constructor;
            try {
                // getDeclaredConstructor also finds private constructors, hence setAccessible.
                constructor = clazz.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                // applicationContext is null if init has not run.
                return constructor.newInstance(applicationContext);
            } catch (NoSuchMethodException e) {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        } catch (Exception e) {
            // Nothing is stored on failure, so the next get tries again.
            throw new RuntimeException("Ioc cannot make " + clazz.getName(), e);
        }
    }
}
