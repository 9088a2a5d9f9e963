// Stand-in of the host CMS's API.
package info.magnolia.personalization.variant;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public class VariantManager {
    public static final String VARIANTS = "variants";

    public boolean hasVariant(Node node) throws RepositoryException {
        return node.hasNode(VARIANTS) && node.getNode(VARIANTS).hasNodes();
    }

    public boolean isVariant(Node node) throws RepositoryException {
        return node.getDepth() > 0 && node.getParent().getName().equals(VARIANTS);
    }

    public boolean isPersonalized(Node node) throws RepositoryException {
        return hasVariant(node) || isVariant(node);
    }
}
