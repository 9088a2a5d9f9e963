// Stand-in of the host CMS's API.
package info.magnolia.objectfactory;

import com.google.inject.Injector;

public class Components {
    private static Injector injector;

    public static void setInjector(Injector injector) {
        Components.injector = injector;
    }

    /**
     * Throws NullPointerException until setInjector has run.
     */
    public static <T> T getComponent(Class<T> type) {
        return injector.getInstance(type);
    }
}
