/*
 * Builds cache keys that add the variant names the cache policy left in the current context to the
 * default key. Two requests for the same URI then get different keys when their resolved variants
 * differ, while the default key fields stay unchanged.
 */
package info.magnolia.advancedcache.personalization.cache;

import info.magnolia.cms.core.AggregationState;
import info.magnolia.context.Context;
import info.magnolia.module.cache.cachekey.DefaultCacheKey;
import info.magnolia.module.cache.cachekey.DefaultCacheKeyGenerator;
import info.magnolia.objectfactory.Components;

import java.io.Serializable;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Adds the variant names stored in the context by the
 * {@link PersonalizedCachePolicy} to the (default) cache key. Requires the
 * {@link PersonalizedCachePolicy}.
 *
 * @see PersonalizedCachePolicy
 * @see PersonalizedCacheEntry
 */
public class PersonalizedCacheKeyGenerator extends DefaultCacheKeyGenerator {

    /**
     * The policy sets the context attribute under this name, and the key generator stores the map
     * in the key under the same name. The store reads that key entry to decide whether a key is
     * already personalized.
     */
    protected static final String REQUEST_ATTRIBUTE_VARIANT = "mgnlCacheVariant";

    private final Provider<Context> contextProvider;

    @Inject
    public PersonalizedCacheKeyGenerator(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Looks up the Context component on each get() call rather than once at construction.
     */
    public PersonalizedCacheKeyGenerator() {
        this(new Provider<Context>() {
            @Override
            public Context get() {
                return Components.getComponent(Context.class);
            }
        });
    }

    @Override
    protected DefaultCacheKey createKey(AggregationState aggregationState, String uri, String serverName, String locale, String channel, String method, Map<String, String> params, Boolean isSecure, SortedMap<String, Serializable> additionalAttributes) {
        // This is a map from node identifier to variant name, for example {id-a: "v1", id-b:
        // "v2"}. Being a TreeMap keeps its entries ordered by identifier, so equal resolutions
        // give equal keys.
        final TreeMap<String, String> variantNames = (TreeMap<String, String>) contextProvider.get().getAttribute(REQUEST_ATTRIBUTE_VARIANT);
        if(variantNames != null){
            // The default generator may pass null when there are no extra attributes, so a new
            // sorted map is created before the variant map is added.
            if (additionalAttributes == null) {
                additionalAttributes = new TreeMap<String, Serializable>();
            }
            additionalAttributes.put(REQUEST_ATTRIBUTE_VARIANT, variantNames);
        }
        return super.createKey(aggregationState, uri, serverName, locale, channel, method, params, isSecure, additionalAttributes);
    }
}
