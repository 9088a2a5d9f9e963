// Stand-in of the host CMS's API.
package info.magnolia.module.cache;

import info.magnolia.module.cache.cachepolicy.Default;

import java.util.HashMap;
import java.util.Map;

public class CacheModule {
    private final Map<String, Default> cachePolicies = new HashMap<>();

    public Default getCachePolicy(String cacheName) {
        return cachePolicies.get(cacheName);
    }

    public void setCachePolicy(String cacheName, Default cachePolicy) {
        cachePolicies.put(cacheName, cachePolicy);
    }
}
