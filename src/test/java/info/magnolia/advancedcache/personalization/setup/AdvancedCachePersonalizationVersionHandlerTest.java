/*
 * Runs the module's version handler on the stub config and reads back the class properties under
 * the page cache config. A fresh install with cookie-manager swaps in the personalized policy,
 * store and consent-aware key generator and deletes the TTL voter node. An update from 1.0 runs
 * only the deltas newer than that. Without cookie-manager, no key generator node exists to change.
 */
package info.magnolia.advancedcache.personalization.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import example.ExampleHost;
import info.magnolia.advancedcache.personalization.cache.PersonalizedCachePolicy;
import info.magnolia.advancedcache.personalization.cache.PersonalizedCacheStore;
import info.magnolia.advancedcache.personalization.cache.cookies.PersonalizedCookiesConsentAwareCacheKeyGenerator;
import info.magnolia.module.cache.cachepolicy.Default;

import org.junit.Test;

public class AdvancedCachePersonalizationVersionHandlerTest {
    /**
     * Relative to CACHE_CONFIG; the host appends /class when it reads this path.
     */
    private static final String KEY_GENERATOR = "cachePolicy/cacheKeyGenerator";

    @Test
    public void freshInstallSwapsPolicyStoreAndKeyGeneratorAndRemovesTheVoter() throws Exception {
        ExampleHost host = new ExampleHost("cookie-manager");
        host.install(null);
        assertEquals(PersonalizedCachePolicy.class.getName(), host.getConfiguredClass("cachePolicy"));
        assertEquals(PersonalizedCacheStore.class.getName(), host.getConfiguredClass("executors/store/cacheContent"));
        assertEquals(PersonalizedCookiesConsentAwareCacheKeyGenerator.class.getName(), host.getConfiguredClass(KEY_GENERATOR));
        assertFalse(host.config.nodeExists(ExampleHost.VOTER));
    }

    @Test
    public void updateFrom1RunsOnlyTheKeyGeneratorTask() throws Exception {
        ExampleHost host = new ExampleHost("cookie-manager");
        host.install("1.0");
        // Policy and voter keep what the host's constructor made; only the key generator changed.
        assertEquals(Default.class.getName(), host.getConfiguredClass("cachePolicy"));
        assertTrue(host.config.nodeExists(ExampleHost.VOTER));
        assertEquals(PersonalizedCookiesConsentAwareCacheKeyGenerator.class.getName(), host.getConfiguredClass(KEY_GENERATOR));
    }

    @Test
    public void installLeavesACustomPolicyAndMakesNoKeyGeneratorWithoutCookieManager() throws Exception {
        ExampleHost host = new ExampleHost();
        // Replaces the Default class that the host's constructor wrote.
        host.setConfiguredClass("cachePolicy", "com.example.CustomPolicy");
        host.install(null);
        assertEquals("com.example.CustomPolicy", host.getConfiguredClass("cachePolicy"));
        // The host makes this node only when cookie-manager is given, and install adds none.
        assertFalse(host.config.nodeExists(ExampleHost.CACHE_CONFIG + KEY_GENERATOR));
    }
}
