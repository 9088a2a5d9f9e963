// Stand-in of the host CMS's API.
package info.magnolia.module.cache.cachekey;

import info.magnolia.cms.core.AggregationState;

import java.io.Serializable;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class DefaultCacheKeyGenerator {

    public DefaultCacheKey generateKey(AggregationState aggregationState) {
        // Only the URL is keyed here; the host also keys server name, locale, channel, method and
        // parameters.
        return createKey(aggregationState, aggregationState.getOriginalURL(), null, null, null, null, null, null, new TreeMap<>());
    }

    protected DefaultCacheKey createKey(AggregationState aggregationState, String uri, String serverName, String locale, String channel, String method, Map<String, String> params, Boolean isSecure, SortedMap<String, Serializable> additionalAttributes) {
        return new DefaultCacheKey(uri, serverName, locale, channel, method, params, isSecure, additionalAttributes);
    }
}
