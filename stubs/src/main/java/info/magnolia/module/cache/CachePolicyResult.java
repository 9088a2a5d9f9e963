// Stand-in of the host CMS's API.
package info.magnolia.module.cache;

public class CachePolicyResult {
    /**
     * Plain strings here, compared with equals; the cache module uses Behaviour objects.
     */
    public static final String bypass = "bypass";
    public static final String store = "store";
    public static final String useCache = "useCache";

    private final String behaviour;
    private final Object cacheKey;
    private final Object cachedEntry;

    public CachePolicyResult(String behaviour, Object cacheKey, Object cachedEntry) {
        this.behaviour = behaviour;
        this.cacheKey = cacheKey;
        this.cachedEntry = cachedEntry;
    }

    public String getBehaviour() {
        return behaviour;
    }

    public Object getCacheKey() {
        return cacheKey;
    }

    public Object getCachedEntry() {
        return cachedEntry;
    }
}
