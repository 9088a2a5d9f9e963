// Stand-in of the host CMS's API.
package info.magnolia.module.cache.cachekey;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DefaultCacheKey implements Serializable {
    private final List<Object> parts;
    private final Map<String, Serializable> additionalAttributes;

    public DefaultCacheKey(String uri, String serverName, String locale, String channel, String method, Map<String, String> params, Boolean isSecure, Map<String, Serializable> additionalAttributes) {
        this.parts = Arrays.asList(uri, serverName, locale, channel, method, params, isSecure, additionalAttributes);
        this.additionalAttributes = additionalAttributes;
    }

    public Map<String, Serializable> getAdditionalAttributes() {
        return additionalAttributes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DefaultCacheKey && parts.equals(((DefaultCacheKey) o).parts);
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }
}
