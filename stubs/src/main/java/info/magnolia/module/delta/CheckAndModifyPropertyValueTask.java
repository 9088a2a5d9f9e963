// Stand-in of the host CMS's API.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class CheckAndModifyPropertyValueTask implements Task {
    private final String path;
    private final String property;
    private final String expectedValue;
    private final String newValue;

    public CheckAndModifyPropertyValueTask(String path, String property, String expectedValue, String newValue) {
        this.path = path;
        this.property = property;
        this.expectedValue = expectedValue;
        this.newValue = newValue;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        Session session = installContext.getConfigJCRSession();
        String propertyPath = path + "/" + property;
        // Always uses the config workspace here, and a missing or mismatched value passes silently
        // where the host's task warns.
        if (session.propertyExists(propertyPath) && session.getProperty(propertyPath).getString().equals(expectedValue)) {
            session.getProperty(propertyPath).setValue(newValue);
        }
    }
}
