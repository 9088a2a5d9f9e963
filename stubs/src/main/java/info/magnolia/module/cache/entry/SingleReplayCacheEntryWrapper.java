// Stand-in of the host CMS's API.
package info.magnolia.module.cache.entry;

import info.magnolia.module.cache.filter.CachedEntry;

public class SingleReplayCacheEntryWrapper implements CachedEntry {
    private final CachedEntry wrapped;

    public SingleReplayCacheEntryWrapper(CachedEntry wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public String getBody() {
        return wrapped.getBody();
    }
}
