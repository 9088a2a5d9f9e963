/*
 * Wraps a cached response and records the workspace and node path it came from, so that the cache
 * policy can reload that node and resolve its variants on later requests.
 */
package info.magnolia.advancedcache.personalization.cache;

import info.magnolia.module.cache.entry.SingleReplayCacheEntryWrapper;
import info.magnolia.module.cache.filter.CachedEntry;

/**
 * @see PersonalizedCacheKeyGenerator
 */
public class PersonalizedCacheEntry extends SingleReplayCacheEntryWrapper {

    /**
     * The path of the personalized node, not of the variant node that was rendered.
     */
    private final String nodePath;
    private final String workspace;

    public PersonalizedCacheEntry(String workspace, String nodePath, CachedEntry wrapped) {
        super(wrapped);
        this.workspace = workspace;
        this.nodePath = nodePath;
    }

    public String getWorkspace() {
        return this.workspace;
    }

    public String getNodePath() {
        return this.nodePath;
    }
}
