// Stand-in of the host CMS's API.
package info.magnolia.personalization.decoration;

import javax.jcr.Node;

public abstract class PersonalizationNodeWrapper implements Node {
    private final Node wrapped;

    protected PersonalizationNodeWrapper(Node wrapped) {
        this.wrapped = wrapped;
    }

    public Node getWrappedNode() {
        return wrapped;
    }
}
