// Stand-in of the host CMS's API.
package info.magnolia.module.cache.filter;

public interface CachedEntry {
    /**
     * Only getBody here; the cache module's entries replay responses.
     */
    String getBody();
}
