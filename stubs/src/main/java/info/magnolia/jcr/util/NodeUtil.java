// Stand-in of the host CMS's API.
package info.magnolia.jcr.util;

import info.magnolia.personalization.decoration.PersonalizationNodeWrapper;

import javax.jcr.Node;

public class NodeUtil {

    public static Node deepUnwrap(Node node, Class<? extends PersonalizationNodeWrapper> wrapper) {
        // Only outermost wrappers of that class are removed here; the host's deepUnwrap also
        // removes one nested deeper in a chain.
        while (wrapper.isInstance(node)) {
            node = ((PersonalizationNodeWrapper) node).getWrappedNode();
        }
        return node;
    }
}
