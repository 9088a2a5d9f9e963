// Stand-in of the host CMS's API.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class RemoveNodeTask implements Task {
    private final String path;

    /**
     * The name argument is dropped here, unlike Magnolia.
     */
    public RemoveNodeTask(String name, String path) {
        this.path = path;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        Session session = installContext.getConfigJCRSession();
        if (session.nodeExists(path)) {
            session.getNode(path).remove();
        }
    }
}
