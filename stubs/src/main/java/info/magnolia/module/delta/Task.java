// Stand-in of the host CMS's API.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.RepositoryException;

/**
 * Magnolia's Task also declares getName and getDescription.
 */
public interface Task {
    void execute(InstallContext installContext) throws RepositoryException;
}
