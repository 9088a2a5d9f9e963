// Stand-in of the host CMS's API.
package info.magnolia.module.cache;

import java.util.HashMap;
import java.util.Map;

public class Cache {
    private final String name;
    /**
     * A plain map here, which never evicts or expires entries.
     */
    private final Map<Object, Object> entries = new HashMap<>();

    public Cache(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object entry) {
        entries.put(key, entry);
    }
}
