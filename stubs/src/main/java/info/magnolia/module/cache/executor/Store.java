// Stand-in of the host CMS's API.
package info.magnolia.module.cache.executor;

import info.magnolia.module.cache.Cache;
import info.magnolia.module.cache.CacheModule;
import info.magnolia.module.cache.CachePolicyResult;
import info.magnolia.module.cache.cachepolicy.Default;
import info.magnolia.module.cache.filter.CacheResponseWrapper;
import info.magnolia.module.cache.filter.CachedEntry;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

public class Store {
    private final CacheModule cacheModule;

    @Inject
    public Store(CacheModule cacheModule) {
        this.cacheModule = cacheModule;
    }

    public void processCacheRequest(HttpServletRequest request, CacheResponseWrapper response, Cache cache, CachePolicyResult cachePolicyResult) throws IOException {
        cache.put(cachePolicyResult.getCacheKey(), makeCachedEntry(request, response, cache, cachePolicyResult));
    }

    protected CachedEntry makeCachedEntry(HttpServletRequest request, CacheResponseWrapper cachedResponse, Cache cache, CachePolicyResult cachePolicyResult) throws IOException {
        // The entry keeps only the body here; the cache module's entries also keep status and
        // headers.
        String body = cachedResponse.getBody();
        return () -> body;
    }

    protected Default getCachePolicy(Cache cache) {
        return cacheModule.getCachePolicy(cache.getName());
    }
}
