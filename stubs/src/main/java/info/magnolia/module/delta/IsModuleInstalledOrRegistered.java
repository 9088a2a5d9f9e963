// Stand-in of the host CMS's API.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.RepositoryException;

public class IsModuleInstalledOrRegistered implements Task {
    private final String module;
    private final Task task;

    /**
     * Name and description are dropped here, unlike Magnolia, which keeps them.
     */
    public IsModuleInstalledOrRegistered(String name, String description, String module, Task task) {
        this.module = module;
        this.task = task;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        if (installContext.isModuleInstalledOrRegistered(module)) {
            task.execute(installContext);
        }
    }
}
