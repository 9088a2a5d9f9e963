// Stand-in of the host CMS's API.
package info.magnolia.module;

import java.util.Set;

import javax.jcr.Session;

public class InstallContext {
    private final Session configSession;
    private final Set<String> modules;

    public InstallContext(Session configSession, String... installedOrRegisteredModules) {
        this.configSession = configSession;
        this.modules = Set.of(installedOrRegisteredModules);
    }

    public Session getConfigJCRSession() {
        return configSession;
    }

    /**
     * Names come from the caller here, not from the host's module registry.
     */
    public boolean isModuleInstalledOrRegistered(String name) {
        return modules.contains(name);
    }
}
