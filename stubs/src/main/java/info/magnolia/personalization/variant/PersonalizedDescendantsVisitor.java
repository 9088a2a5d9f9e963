// Stand-in of the host CMS's API.
package info.magnolia.personalization.variant;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

public class PersonalizedDescendantsVisitor {

    public static List<Node> getPersonalizedDescendants(VariantManager variantManager, Node node) throws RepositoryException {
        List<Node> descendants = new ArrayList<>();
        for (NodeIterator children = node.getNodes(); children.hasNext(); ) {
            Node child = children.nextNode();
            if (!child.getName().equals(VariantManager.VARIANTS)) {
                if (variantManager.hasVariant(child)) {
                    descendants.add(child);
                }
                descendants.addAll(getPersonalizedDescendants(variantManager, child));
            }
        }
        return descendants;
    }

    public static boolean hasPersonalizedDescendants(VariantManager variantManager, Node node) throws RepositoryException {
        return !getPersonalizedDescendants(variantManager, node).isEmpty();
    }
}
