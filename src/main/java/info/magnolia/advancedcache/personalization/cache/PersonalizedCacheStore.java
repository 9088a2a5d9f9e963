/*
 * Runs after the default store builds a cache entry. It wraps that entry in a
 * PersonalizedCacheEntry carrying the workspace and path of the page's personalized node. This
 * happens only when the page has a main content node, its key carries no variant names yet, and
 * the node is personalized or has personalized descendants that the configured policy includes.
 * The policy later recognises the wrapper and moves the lookup to a variant-specific key.
 */
package info.magnolia.advancedcache.personalization.cache;

import info.magnolia.cms.core.AggregationState;
import info.magnolia.jcr.util.NodeUtil;
import info.magnolia.module.cache.Cache;
import info.magnolia.module.cache.CacheModule;
import info.magnolia.module.cache.CachePolicyResult;
import info.magnolia.module.cache.cachekey.DefaultCacheKey;
import info.magnolia.module.cache.executor.Store;
import info.magnolia.module.cache.filter.CacheResponseWrapper;
import info.magnolia.module.cache.filter.CachedEntry;
import info.magnolia.personalization.decoration.PersonalizationNodeWrapper;
import info.magnolia.personalization.variant.PersonalizedDescendantsVisitor;
import info.magnolia.personalization.variant.VariantManager;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache store that saves workspace and nodePath to the {@link CachedEntry}. The
 * {@link PersonalizedCachePolicy} uses this information to resolve the variants
 * that the {@link PersonalizedCacheKeyGenerator} adds to the cache key.
 *
 * Requires the {@link PersonalizedCachePolicy}.
 *
 * Default cache store that creates a {@link PersonalizedCacheEntry} if and only if
 * the content is personalized and the personalized cache policy is configured.
 *
 */
public class PersonalizedCacheStore extends Store {

    private static final Logger log = LoggerFactory.getLogger(PersonalizedCacheStore.class);
    private final VariantManager variantManager;
    private final Provider<AggregationState> aggState;

    @Inject
    public PersonalizedCacheStore(CacheModule cacheModule, VariantManager variantManager, Provider<AggregationState> aggState) {
        super(cacheModule);
        this.variantManager = variantManager;
        this.aggState = aggState;
    }

    @Override
    protected CachedEntry makeCachedEntry(HttpServletRequest request, CacheResponseWrapper cachedResponse, Cache cache,  CachePolicyResult cachePolicyResult) throws IOException {
        // The default entry is built first and returned unchanged whenever wrapping does not apply
        // or fails.
        CachedEntry cachedEntry = super.makeCachedEntry(request, cachedResponse, cache, cachePolicyResult);

        Node node = aggState.get().getMainContentNode();
        try {
            // Entries stored under keys that already hold variant names stay unwrapped. Only the
            // entry under the plain key acts as the wrapper that makes the policy resolve
            // variants.
            if (node == null || isPersonalizedCacheKey(cachePolicyResult.getCacheKey()) || !isPersonalized(node, cache)) {
                return cachedEntry;
            }
            // for a variant, save workspace and path of the personalized node it belongs to
            node = variantManager.isVariant(node) ? NodeUtil.deepUnwrap(node, PersonalizationNodeWrapper.class).getParent().getParent() : node;
            return new PersonalizedCacheEntry(node.getSession().getWorkspace().getName(), node.getPath(), cachedEntry);
        } catch (RepositoryException e) {
            log.error("Cannot create '{}' for '{}'.", new Object[] {getClass(), aggState.get().getOriginalURL(), e});
            // On failure the plain entry is stored, so the page is cached without personalization.
            return cachedEntry;
        }

    }

    private boolean isPersonalizedCacheKey(Object key) {
        // Keys of any other type are treated as not personalized.
        if (!(key instanceof DefaultCacheKey)) {
            return false;
        }
        DefaultCacheKey defaultCacheKey = (DefaultCacheKey) key;

        return defaultCacheKey.getAdditionalAttributes() != null && defaultCacheKey.getAdditionalAttributes().get(PersonalizedCacheKeyGenerator.REQUEST_ATTRIBUTE_VARIANT) != null;
    }

    private boolean isPersonalized(Node node, Cache cache) throws RepositoryException {
        // A node that is personalized itself qualifies regardless of policy settings.
        if (variantManager.isPersonalized(node)) {
            return true;
        }

        if (getCachePolicy(cache) instanceof PersonalizedCachePolicy) {
            PersonalizedCachePolicy cachePolicy = (PersonalizedCachePolicy) getCachePolicy(cache);
            if (cachePolicy.isIncludePersonalizedDescendants()) {
                return PersonalizedDescendantsVisitor.hasPersonalizedDescendants(variantManager, node);
            }
        } else {
            // With any other policy class, descendants are not checked, an error names the
            // configured class, and the result is false.
            log.error("Excepted instanceof {} but got {}. Check config:/modules/cache/config/contentCaching/<cache-configuration-name>/cachePolicy@class", PersonalizedCachePolicy.class, getCachePolicy(cache).getClass());
        }

        // Also reached when the policy has descendant inclusion switched off.
        return false;
    }

}
