// Plays the host CMS (a stand-in, not part of the module): it makes the host's repositories and
// config, installs the module from its descriptor, wires the configured cache classes and serves requests.
package example;

import info.magnolia.cms.core.AggregationState;
import info.magnolia.consent.cookie.CookieManager;
import info.magnolia.consent.cookie.cache.CookiesConsentAwareCacheKeyGenerator;
import info.magnolia.context.Context;
import info.magnolia.license.EnterpriseLicensedModule;
import info.magnolia.license.License;
import info.magnolia.module.DefaultModuleVersionHandler;
import info.magnolia.module.InstallContext;
import info.magnolia.module.cache.Cache;
import info.magnolia.module.cache.CacheModule;
import info.magnolia.module.cache.CachePolicyResult;
import info.magnolia.module.cache.cachekey.DefaultCacheKeyGenerator;
import info.magnolia.module.cache.cachepolicy.Default;
import info.magnolia.module.cache.executor.Store;
import info.magnolia.module.cache.filter.CacheResponseWrapper;
import info.magnolia.module.cache.filter.CachedEntry;
import info.magnolia.module.delta.Task;
import info.magnolia.objectfactory.Components;
import info.magnolia.personalization.trait.TraitCollector;
import info.magnolia.personalization.variant.PersonalizedDescendantsVisitor;
import info.magnolia.personalization.variant.VariantManager;
import info.magnolia.personalization.variant.VariantResolver;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.jackrabbit.api.JackrabbitRepository;
import org.apache.jackrabbit.commons.JcrUtils;
import org.apache.jackrabbit.commons.cnd.CndImporter;
import org.apache.jackrabbit.oak.Oak;
import org.apache.jackrabbit.oak.jcr.Jcr;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

/**
 * Runs the module against in-memory repositories: the constructor writes the cache config, install
 * runs the descriptor's version-handler tasks, start builds the configured classes through Guice,
 * and request serves pages through the cache policy; start must come after install because it
 * reads class names that install's tasks may rewrite.
 */
public class ExampleHost {
    public static final String CACHE_CONFIG = "/modules/cache/config/contentCaching/defaultPageCache/";
    public static final String VOTER = CACHE_CONFIG + "cachePolicy/ttlVoters/PersonalizedContentTtlVoter";

    public final Session config = login("config");
    public final Session website = login("website");
    public final Cache cache = new Cache("defaultPageCache");
    public final CacheModule cacheModule = new CacheModule();
    public Default cachePolicy;
    public Store store;
    private final CookieManager cookieManager = new CookieManager();
    private final String[] modules;
    private Context context;
    private AggregationState aggregationState;
    private TraitCollector traitCollector;

    /**
     * Makes the config that the cache module and, when given, cookie-manager leave.
     */
    public ExampleHost(String... modules) throws Exception {
        this.modules = modules;
        CndImporter.registerNodeTypes(new StringReader("<mgnl = 'urn:mgnl'> [mgnl:contentNode] > nt:unstructured"), config);
        setConfiguredClass("cachePolicy", Default.class.getName());
        JcrUtils.getOrCreateByPath(VOTER, "nt:unstructured", config);
        setConfiguredClass("executors/store/cacheContent", Store.class.getName());
        if (List.of(modules).contains("cookie-manager")) {
            setConfiguredClass("cachePolicy/cacheKeyGenerator", CookiesConsentAwareCacheKeyGenerator.class.getName());
        }
        config.save();
    }

    /**
     * Each workspace gets its own in-memory Oak repository, so config and website share no
     * repository and nothing survives the shutdown at the end of main.
     */
    private static Session login(String workspace) throws RepositoryException {
        return new Jcr(new Oak()).with(workspace).createRepository().login(new SimpleCredentials("admin", "admin".toCharArray()));
    }

    public void setConfiguredClass(String configNode, String className) throws RepositoryException {
        JcrUtils.getOrCreateByPath(CACHE_CONFIG + configNode, "nt:unstructured", config).setProperty("class", className);
    }

    public String getConfiguredClass(String configNode) throws RepositoryException {
        return config.propertyExists(CACHE_CONFIG + configNode + "/class") ? config.getProperty(CACHE_CONFIG + configNode + "/class").getString() : null;
    }

    public static Object createFromDescriptor(String element) throws Exception {
        String className = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(ExampleHost.class.getResourceAsStream("/META-INF/magnolia/advanced-cache-personalization.xml"))
                .getElementsByTagName(element).item(0).getTextContent();
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Runs the version handler's tasks on the config: a fresh install when fromVersion is null.
     */
    public void install(String fromVersion) throws Exception {
        InstallContext installContext = new InstallContext(config, modules);
        for (Task task : ((DefaultModuleVersionHandler) createFromDescriptor("versionHandler")).getTasks(installContext, fromVersion)) {
            task.execute(installContext);
        }
        config.save();
    }

    /**
     * Creates the configured cache policy, its key generator and the store executor.
     */
    public void start() throws Exception {
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(CacheModule.class).toInstance(cacheModule);
                bind(CookieManager.class).toInstance(cookieManager);
            }

            // These providers are unscoped, so each injection reads the field as it stands at that
            // moment; request replaces all three on every call, and objects built in start get
            // whatever the fields hold then.
            @Provides
            Context context() {
                return context;
            }

            @Provides
            AggregationState aggregationState() {
                return aggregationState;
            }

            @Provides
            TraitCollector traitCollector() {
                return traitCollector;
            }
        });
        Components.setInjector(injector);
        cachePolicy = (Default) injector.getInstance(Class.forName(getConfiguredClass("cachePolicy")));
        String cacheKeyGenerator = getConfiguredClass("cachePolicy/cacheKeyGenerator");
        if (cacheKeyGenerator != null) {
            cachePolicy.setCacheKeyGenerator((DefaultCacheKeyGenerator) injector.getInstance(Class.forName(cacheKeyGenerator)));
        }
        store = (Store) injector.getInstance(Class.forName(getConfiguredClass("executors/store/cacheContent")));
        cacheModule.setCachePolicy(cache.getName(), cachePolicy);
    }

    /**
     * Adds a website node with a text and, for each trait, a variant under "variants".
     */
    public void addContent(String path, String... variantTraits) throws RepositoryException {
        Node node = JcrUtils.getOrCreateByPath(path, "nt:unstructured", website);
        node.setProperty("text", node.getName());
        for (String trait : variantTraits) {
            Node variant = JcrUtils.getOrCreateByPath(path + "/variants/" + trait, "nt:unstructured", website);
            variant.setProperty("trait", trait);
            variant.setProperty("text", node.getName() + " for " + trait);
        }
        website.save();
    }

    /**
     * Serves one request of the node at path for a visitor: the behaviour, then the body served.
     */
    public String request(String path, String trait, String... consent) throws Exception {
        Node node = website.nodeExists(path) ? website.getNode(path) : null;
        context = new Context(Map.of("config", config, "website", website));
        aggregationState = new AggregationState();
        aggregationState.setOriginalURL(path + ".html");
        aggregationState.setOriginalBrowserURL(path + ".html");
        aggregationState.setMainContentNode(node);
        traitCollector = new TraitCollector(trait);
        cookieManager.setAcceptedCategories(consent);
        CachePolicyResult result = cachePolicy.shouldCache(cache, aggregationState, null);
        // A cache hit returns the stored body without rendering; otherwise the page is rendered
        // from the visitor's variants, and only a store verdict saves it.
        if (result.getBehaviour().equals(CachePolicyResult.useCache)) {
            return result.getBehaviour() + ": " + ((CachedEntry) result.getCachedEntry()).getBody();
        }
        String body = "not found";
        if (node != null) {
            body = text(node);
            for (Node descendant : PersonalizedDescendantsVisitor.getPersonalizedDescendants(new VariantManager(), node)) {
                body += ", " + text(descendant);
            }
        }
        if (result.getBehaviour().equals(CachePolicyResult.store)) {
            store.processCacheRequest(null, new CacheResponseWrapper(body), cache, result);
        }
        return result.getBehaviour() + ": " + body;
    }

    private String text(Node node) throws RepositoryException {
        return new VariantResolver().getVariantNode(node, traitCollector).getProperty("text").getString();
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost("cookie-manager");
        EnterpriseLicensedModule module = (EnterpriseLicensedModule) createFromDescriptor("class");
        int status = module.checkLicense(new License()).getStatus();
        System.out.println("licence status " + status + (module.isDemoAllowed() ? ", demo allowed" : ""));
        // Status 0 counts as a valid licence here; any other status ends main unless the module
        // allows demo use.
        if (status != 0 && !module.isDemoAllowed()) {
            return;
        }
        host.install(null);
        for (String configNode : List.of("cachePolicy", "executors/store/cacheContent", "cachePolicy/cacheKeyGenerator")) {
            System.out.println(configNode + ": " + host.getConfiguredClass(configNode));
        }
        System.out.println("PersonalizedContentTtlVoter removed: " + !host.config.nodeExists(VOTER));
        host.start();
        host.addContent("/home", "sporty", "family");
        host.addContent("/home/main/teaser", "sporty", "family");
        for (String visitor : List.of("sporty", "sporty", "sporty", "family", "family")) {
            System.out.println(visitor + " visitor, consent [analytics], " + host.request("/home", visitor, "analytics"));
        }
        System.out.println("sporty visitor, consent [], " + host.request("/home", "sporty"));
        host.website.getNode("/home").remove();
        host.website.save();
        System.out.println("sporty visitor, /home removed, " + host.request("/home", "sporty"));
        for (Session session : List.of(host.config, host.website)) {
            ((JackrabbitRepository) session.getRepository()).shutdown();
        }
    }
}
