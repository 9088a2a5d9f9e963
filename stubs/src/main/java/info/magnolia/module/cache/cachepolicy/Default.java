// Stand-in of the host CMS's API.
package info.magnolia.module.cache.cachepolicy;

import info.magnolia.cms.core.AggregationState;
import info.magnolia.module.cache.Cache;
import info.magnolia.module.cache.CacheModule;
import info.magnolia.module.cache.CachePolicyResult;
import info.magnolia.module.cache.FlushPolicy;
import info.magnolia.module.cache.cachekey.DefaultCacheKeyGenerator;

import javax.inject.Inject;

public class Default {
    private DefaultCacheKeyGenerator cacheKeyGenerator = new DefaultCacheKeyGenerator();

    @Inject
    public Default(CacheModule cacheModule) {
    }

    public void setCacheKeyGenerator(DefaultCacheKeyGenerator cacheKeyGenerator) {
        this.cacheKeyGenerator = cacheKeyGenerator;
    }

    public CachePolicyResult shouldCache(Cache cache, AggregationState aggregationState, FlushPolicy flushPolicy) {
        // Never bypasses here and ignores flushPolicy; the cache module's Default can also return
        // bypass.
        Object key = cacheKeyGenerator.generateKey(aggregationState);
        Object entry = cache.get(key);
        return new CachePolicyResult(entry == null ? CachePolicyResult.store : CachePolicyResult.useCache, key, entry);
    }
}
