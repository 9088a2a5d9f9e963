// Stand-in of the host CMS's API.
package info.magnolia.context;

import java.util.HashMap;
import java.util.Map;

import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class Context {
    public static final int LOCAL_SCOPE = 1;

    private final Map<String, Object> attributes = new HashMap<>();
    private final Map<String, Session> sessions;

    public Context(Map<String, Session> sessions) {
        this.sessions = sessions;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Scope is ignored here and all attributes share one map, whereas the host keeps its scopes
     * apart.
     */
    public void setAttribute(String name, Object value, int scope) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name, int scope) {
        attributes.remove(name);
    }

    public Session getJCRSession(String workspace) throws RepositoryException {
        if (!sessions.containsKey(workspace)) {
            throw new RepositoryException("No workspace " + workspace);
        }
        return sessions.get(workspace);
    }
}
