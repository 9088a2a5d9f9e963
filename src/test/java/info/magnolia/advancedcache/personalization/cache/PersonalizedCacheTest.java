/*
 * Runs the personalized policy and store inside the stub host. The host is installed fresh with
 * cookie-manager present, and /home and its teaser each hold sporty and family variants. Every
 * host.request returns the behaviour and the body built from the visitor's variant texts. The
 * tests compare those strings to check per-visitor and per-consent entries, which entries are
 * marked as personalized, and how the variant attribute is handled.
 */
package info.magnolia.advancedcache.personalization.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import example.ExampleHost;
import info.magnolia.cms.core.AggregationState;
import info.magnolia.context.Context;
import info.magnolia.module.cache.CachePolicyResult;
import info.magnolia.module.cache.cachekey.DefaultCacheKey;
import info.magnolia.module.cache.cachepolicy.Default;
import info.magnolia.module.cache.filter.CacheResponseWrapper;
import info.magnolia.module.cache.filter.CachedEntry;
import info.magnolia.objectfactory.Components;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

public class PersonalizedCacheTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost("cookie-manager");
        host.install(null);
        host.start();
        host.addContent("/home", "sporty", "family");
        host.addContent("/home/main/teaser", "sporty", "family");
    }

    @Test
    public void eachVisitorIsServedItsOwnVariantFromTheCache() throws Exception {
        // Both visitors are stored before the checks, so a key shared by visitors would serve one
        // visitor the other's texts.
        for (String visitor : List.of("sporty", "sporty", "family", "family")) {
            host.request("/home", visitor, "analytics");
        }
        assertEquals("useCache: home for sporty, teaser for sporty", host.request("/home", "sporty", "analytics"));
        assertEquals("useCache: home for family, teaser for family", host.request("/home", "family", "analytics"));
    }

    @Test
    public void otherCookieConsentGetsAnotherEntry() throws Exception {
        host.request("/home", "sporty", "analytics");
        host.request("/home", "sporty", "analytics");
        // Without analytics consent, the same visitor misses the entries made with it.
        assertEquals("store: home for sporty, teaser for sporty", host.request("/home", "sporty"));
    }

    /**
     * Makes the store's entry for the node at path, as it would under the given key.
     */
    private CachedEntry storedEntry(String path, Object key) throws Exception {
        // Points the host's context, aggregation state and trait collector, which its injector
        // supplies, at path.
        host.request(path, "sporty");
        return ((PersonalizedCacheStore) host.store).makeCachedEntry(null, new CacheResponseWrapper("body"), host.cache, new CachePolicyResult(CachePolicyResult.store, key, null));
    }

    @Test
    public void storeMarksOnlyPersonalizedContentUnderAPlainKey() throws Exception {
        // The main content node is the sporty variant, yet the entry names its page /home in the
        // website workspace.
        PersonalizedCacheEntry entry = (PersonalizedCacheEntry) storedEntry("/home/variants/sporty", "key");
        assertEquals("website", entry.getWorkspace());
        assertEquals("/home", entry.getNodePath());

        // A key whose extra attributes already carry the variant map, even an empty one, gets a
        // plain entry.
        DefaultCacheKey keyWithVariants = new DefaultCacheKey("/home.html", null, null, null, null, null, null, Map.of(PersonalizedCacheKeyGenerator.REQUEST_ATTRIBUTE_VARIANT, new TreeMap<>()));
        assertFalse(storedEntry("/home", keyWithVariants) instanceof PersonalizedCacheEntry);

        host.addContent("/shop");
        // /shop has no variants of its own; only its teaser's variant marks it.
        host.addContent("/shop/main/teaser", "sporty");
        assertEquals("/shop", ((PersonalizedCacheEntry) storedEntry("/shop", "key")).getNodePath());
        // With the plain Default policy registered for this cache's name, nothing is marked.
        host.cacheModule.setCachePolicy(host.cache.getName(), new Default(host.cacheModule));
        assertFalse(storedEntry("/shop", "key") instanceof PersonalizedCacheEntry);
        host.cacheModule.setCachePolicy(host.cache.getName(), host.cachePolicy);
        ((PersonalizedCachePolicy) host.cachePolicy).setIncludePersonalizedDescendants(false);
        // With descendants excluded from the personalized policy, the teaser's variant no longer
        // marks /shop.
        assertFalse(storedEntry("/shop", "key") instanceof PersonalizedCacheEntry);
    }

    @Test
    public void policyDropsVariantsForPlainEntriesAndBypassesUnreadablePages() throws Exception {
        host.request("/home", "sporty");
        host.request("/home", "sporty");
        Context context = Components.getComponent(Context.class);
        // The context of the last request, which the injector supplies, holds the variant
        // attribute.
        assertNotNull(context.getAttribute(PersonalizedCacheKeyGenerator.REQUEST_ATTRIBUTE_VARIANT));
        AggregationState plainPage = new AggregationState();
        plainPage.setOriginalURL("/about.html");
        host.cachePolicy.shouldCache(host.cache, plainPage, null);
        // A page without a main content node, run in that same context, clears the attribute.
        assertNull(context.getAttribute(PersonalizedCacheKeyGenerator.REQUEST_ATTRIBUTE_VARIANT));

        host.website.getNode("/home").remove();
        host.website.save();
        // With /home gone the main content node is null, so the policy bypasses and the host
        // answers not found without storing.
        assertEquals("bypass: not found", host.request("/home", "sporty"));
    }
}
