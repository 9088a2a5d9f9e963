/*
 * Installs and updates this module's configuration of the default page cache. On a fresh install
 * it runs two tasks in order. The first swaps the cache policy and store executor classes for
 * their personalized counterparts and removes the voter that kept variants out of the cache. The
 * second, only when the cookie-manager module is installed or registered, points the cache key
 * generator at the personalized consent-aware one. The update to 2.0 runs just the second task.
 */
package info.magnolia.advancedcache.personalization.setup;

import info.magnolia.advancedcache.personalization.cache.PersonalizedCachePolicy;
import info.magnolia.advancedcache.personalization.cache.PersonalizedCacheStore;
import info.magnolia.module.DefaultModuleVersionHandler;
import info.magnolia.module.InstallContext;
import info.magnolia.module.cache.cachepolicy.Default;
import info.magnolia.module.cache.executor.Store;
import info.magnolia.module.delta.ArrayDelegateTask;
import info.magnolia.module.delta.CheckAndModifyPropertyValueTask;
import info.magnolia.module.delta.CreateNodePathTask;
import info.magnolia.module.delta.DeltaBuilder;
import info.magnolia.module.delta.IsModuleInstalledOrRegistered;
import info.magnolia.module.delta.RemoveNodeTask;
import info.magnolia.module.delta.Task;

import java.util.Arrays;
import java.util.List;

public class AdvancedCachePersonalizationVersionHandler extends DefaultModuleVersionHandler {

    /**
     * Paths are stored without a leading slash, and the tasks below prefix "/" to make them
     * absolute.
     */
    protected static final String CACHE_POLICY_PATH = "modules/cache/config/contentCaching/defaultPageCache/cachePolicy";
    protected static final String CACHE_CONTENT_EXECUTOR_PATH = "modules/cache/config/contentCaching/defaultPageCache/executors/store/cacheContent";
    protected static final String PERSONALIZED_CONTENT_TTL_VOTER_PATH = "modules/cache/config/contentCaching/defaultPageCache/cachePolicy/ttlVoters/PersonalizedContentTtlVoter";

    /**
     * Each property task replaces the class only where it still holds the stock value, so a policy
     * or store already set to another class is left unchanged.
     */
    private Task cacheConfiguration = new ArrayDelegateTask("Configure caching of variants",

            new CheckAndModifyPropertyValueTask("/" + CACHE_POLICY_PATH, "class",
                    Default.class.getName(), PersonalizedCachePolicy.class.getName()),

            new CheckAndModifyPropertyValueTask("/" + CACHE_CONTENT_EXECUTOR_PATH, "class",
                    Store.class.getName(), PersonalizedCacheStore.class.getName()),

            new RemoveNodeTask("Remove voter for not caching of variants", "/" + PERSONALIZED_CONTENT_TTL_VOTER_PATH)

    );

    /**
     * The key generator node is created first so the class check has a node to work on. Its class
     * is then switched from the plain consent-aware generator to the personalized one.
     */
    private Task cookiesConsentAwareCacheConfiguration =
            new IsModuleInstalledOrRegistered("Install cookie consent aware cache key generator",
                    "Install cookie consent aware cache key generator if cookie-manager is installed", "cookie-manager",
                    new ArrayDelegateTask("", new CreateNodePathTask("", "/modules/cache/config/contentCaching/defaultPageCache/cachePolicy/cacheKeyGenerator", "mgnl:contentNode"),
                            new CheckAndModifyPropertyValueTask("/modules/cache/config/contentCaching/defaultPageCache/cachePolicy/cacheKeyGenerator", "class", "info.magnolia.consent.cookie.cache.CookiesConsentAwareCacheKeyGenerator", "info.magnolia.advancedcache.personalization.cache.cookies.PersonalizedCookiesConsentAwareCacheKeyGenerator"))
            );

    /**
     * Installs updated to 2.0 only get the key generator change, not the policy and store swap.
     */
    public AdvancedCachePersonalizationVersionHandler() {
        register(DeltaBuilder.update("2.0", "")
                .addTask(cookiesConsentAwareCacheConfiguration));
    }

    @Override
    protected List<Task> getExtraInstallTasks(InstallContext installContext) {
        return Arrays.asList(cacheConfiguration,
                cookiesConsentAwareCacheConfiguration);
    }
}
