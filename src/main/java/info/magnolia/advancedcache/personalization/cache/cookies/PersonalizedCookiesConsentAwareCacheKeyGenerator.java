/*
 * Builds page-cache keys for personalized content that also reflect cookie consent. Each key
 * request first hands the extra-attribute map to the cookie-consent helper, together with the
 * injected cookie manager and the aggregation state. The personalized parent generator then builds
 * the key from that same map.
 */
package info.magnolia.advancedcache.personalization.cache.cookies;

import info.magnolia.advancedcache.personalization.cache.PersonalizedCacheKeyGenerator;
import info.magnolia.cms.core.AggregationState;
import info.magnolia.consent.cookie.CookieManager;
import info.magnolia.consent.cookie.cache.CookiesConsentAwareCacheKeyGenerator;
import info.magnolia.context.Context;
import info.magnolia.module.cache.cachekey.DefaultCacheKey;

import java.io.Serializable;
import java.util.Map;
import java.util.SortedMap;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This a convenience implementation which combines {@link PersonalizedCacheKeyGenerator} and
 * {@link info.magnolia.consent.cookie.cache.CookiesConsentAwareCacheKeyGenerator}.
 */
public class PersonalizedCookiesConsentAwareCacheKeyGenerator extends PersonalizedCacheKeyGenerator {
    /**
     * Passed to the consent helper every time a key is created.
     */
    private final CookieManager cookieManager;

    @Inject
    public PersonalizedCookiesConsentAwareCacheKeyGenerator(Provider<Context> contextProvider, CookieManager cookieManager) {
        super(contextProvider);
        this.cookieManager = cookieManager;
    }

    @Override
    protected DefaultCacheKey createKey(AggregationState aggregationState, String uri, String serverName, String locale, String channel, String method, Map<String, String> params, Boolean isSecure, SortedMap<String, Serializable> additionalAttributes) {
        // Must run before the parent call, because the parent reads additionalAttributes and
        // anything the helper adds afterwards would be missing from the key.
        CookiesConsentAwareCacheKeyGenerator.addCookiesConsentInformation(cookieManager, aggregationState, additionalAttributes);

        return super.createKey(aggregationState, uri, serverName, locale, channel, method, params, isSecure, additionalAttributes);
    }
}
