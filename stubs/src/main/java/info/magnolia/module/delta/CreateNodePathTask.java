// Stand-in of the host CMS's API.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.RepositoryException;

import org.apache.jackrabbit.commons.JcrUtils;

public class CreateNodePathTask implements Task {
    private final String path;
    private final String nodeType;

    /**
     * The name argument is dropped here, whereas Magnolia tasks keep it for getName.
     */
    public CreateNodePathTask(String name, String path, String nodeType) {
        this.path = path;
        this.nodeType = nodeType;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        JcrUtils.getOrCreateByPath(path, nodeType, installContext.getConfigJCRSession());
    }
}
