/*
 * Decides whether and how a request is served from cache. Personalized pages are keyed by the
 * variants resolved for the current visitor. The first default lookup finds the entry the store
 * saved under a key without variant names. If that entry is a PersonalizedCacheEntry, the policy
 * reloads its node and resolves the variants of the node and, when enabled, of its personalized
 * descendants. It stores the names as a local context attribute and repeats the default lookup, so
 * the key generator, which shares the same context provider, builds a variant-specific key. Any
 * repository failure makes the request bypass the cache.
 */
package info.magnolia.advancedcache.personalization.cache;

import info.magnolia.cms.core.AggregationState;
import info.magnolia.context.Context;
import info.magnolia.module.cache.Cache;
import info.magnolia.module.cache.CacheModule;
import info.magnolia.module.cache.CachePolicyResult;
import info.magnolia.module.cache.FlushPolicy;
import info.magnolia.module.cache.cachepolicy.Default;
import info.magnolia.objectfactory.Components;
import info.magnolia.personalization.decoration.PersonalizationContentDecorator;
import info.magnolia.personalization.trait.TraitCollector;
import info.magnolia.personalization.variant.PersonalizedDescendantsVisitor;
import info.magnolia.personalization.variant.VariantManager;
import info.magnolia.personalization.variant.VariantResolver;

import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache policy that uses the {@link PersonalizedCacheKeyGenerator}. For a
 * {@link PersonalizedCacheEntry} it resolves the variants of the node and,
 * optionally, of all its personalized descendants and stores them in the
 * context, so that they become part of the cache key.
 *
 * Default cache policy and cache key generator that include the personalized
 * cache key suffix.
 *
 */
public class PersonalizedCachePolicy extends Default {

    private static final Logger log = LoggerFactory.getLogger(PersonalizedCachePolicy.class);
    /**
     * Read both here and by the store, which wraps entries for pages whose personalization lies
     * only in descendants only while this is true.
     */
    private boolean includePersonalizedDescendants = true;

    private final VariantManager variantManager;
    private final VariantResolver variantResolver;
    private final Provider<TraitCollector> traitCollectorProvider;
    private final Provider<Context> contextProvider;

    @Inject
    public PersonalizedCachePolicy(CacheModule cacheModule, Provider<Context> contextProvider, VariantManager variantManager, VariantResolver variantResolver, Provider<TraitCollector> traitCollectorProvider) {
        super(cacheModule);
        this.variantManager = variantManager;
        this.contextProvider = contextProvider;
        this.variantResolver = variantResolver;
        // The generator is given the same context provider, so the attribute set in shouldCache is
        // visible when it builds the key.
        setCacheKeyGenerator(new PersonalizedCacheKeyGenerator(contextProvider));
        this.traitCollectorProvider = traitCollectorProvider;
    }

    public PersonalizedCachePolicy(CacheModule cacheModule, Provider<Context> contextProvider,
                                   VariantManager variantManager, PersonalizationContentDecorator personalizationContentDecorator) {
        this(cacheModule, contextProvider, variantManager, Components.getComponent(VariantResolver.class),
                new Provider<TraitCollector>() {
                    @Override
                    public TraitCollector get() {
                        return Components.getComponent(TraitCollector.class);
                    }
                });
    }

    @Deprecated
    public PersonalizedCachePolicy(CacheModule cacheModule, VariantResolver variantResolver, Provider<TraitCollector> traitCollectorProvider) {
        // Each anonymous provider looks up its component on every get() call.
        this(cacheModule, new Provider<Context>() {
                    @Override
                    public Context get() {
                        return Components.getComponent(Context.class);
                    }
                }, Components.getComponent(VariantManager.class),
                variantResolver, new Provider<TraitCollector>() {
                    @Override
                    public TraitCollector get() {
                        return Components.getComponent(TraitCollector.class);
                    }
                });
    }

    @Override
    public CachePolicyResult shouldCache(Cache cache, AggregationState aggregationState, FlushPolicy flushPolicy) {
        CachePolicyResult cachePolicyResult = super.shouldCache(cache, aggregationState, flushPolicy);
        Object cachedEntry = cachePolicyResult.getCachedEntry();
        // For non-personalized entries, a variant map left in the local context is removed so it
        // cannot leak into this or later key computations in the request.
        if (!(cachedEntry instanceof PersonalizedCacheEntry)) {
            contextProvider.get().removeAttribute(PersonalizedCacheKeyGenerator.REQUEST_ATTRIBUTE_VARIANT, Context.LOCAL_SCOPE);
            return cachePolicyResult;
        }

        PersonalizedCacheEntry personalizedContentCacheEntry = (PersonalizedCacheEntry) cachedEntry;

        try {
            final TreeMap<String, String> variantNames = new TreeMap<String, String>();
            Session session = contextProvider.get().getJCRSession(personalizedContentCacheEntry.getWorkspace());
            Node node = session.getNode(personalizedContentCacheEntry.getNodePath());
            Node variant = variantResolver.getVariantNode(node, traitCollectorProvider.get());
            // For the node itself, a name is recorded only if it has variants. For descendants,
            // names are recorded for every node the visitor returns.
            if (variantManager.hasVariant(node)) {
                variantNames.put(node.getIdentifier(), variant.getName());
            }
            if (isIncludePersonalizedDescendants()) {
                for (Node descendant : PersonalizedDescendantsVisitor.getPersonalizedDescendants(variantManager, node)) {
                    variant = variantResolver.getVariantNode(descendant, traitCollectorProvider.get());
                    variantNames.put(descendant.getIdentifier(), variant.getName());
                }
            }

            // Must be set before the second super.shouldCache, because that call is where the key
            // generator reads it.
            contextProvider.get().setAttribute(PersonalizedCacheKeyGenerator.REQUEST_ATTRIBUTE_VARIANT, variantNames, Context.LOCAL_SCOPE);

            // The repeated lookup yields the result for the variant-specific key, for example a
            // hit when this visitor's variant combination was cached before.
            return super.shouldCache(cache, aggregationState, flushPolicy);

        } catch (RepositoryException e) {
            log.error("Cannot resolve variant for {}. Bypassing cache.", aggregationState.getOriginalBrowserURL(), e);
            // Keeps the key from the first lookup but gives no cached entry, so the response is
            // neither served from nor written to the cache.
            return new CachePolicyResult(CachePolicyResult.bypass, cachePolicyResult.getCacheKey(), null);
        }
    }

    public boolean isIncludePersonalizedDescendants() {
        return includePersonalizedDescendants;
    }

    public void setIncludePersonalizedDescendants(boolean recursive) {
        this.includePersonalizedDescendants = recursive;
    }
}
