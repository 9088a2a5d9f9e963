// Stand-in of the host CMS's API.
package info.magnolia.personalization.variant;

import info.magnolia.personalization.trait.TraitCollector;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

public class VariantResolver {

    public Node getVariantNode(Node node, TraitCollector traitCollector) throws RepositoryException {
        if (node.hasNode(VariantManager.VARIANTS)) {
            for (NodeIterator variants = node.getNode(VariantManager.VARIANTS).getNodes(); variants.hasNext(); ) {
                Node variant = variants.nextNode();
                if (variant.hasProperty("trait") && traitCollector.hasTrait(variant.getProperty("trait").getString())) {
                    return variant;
                }
            }
        }
        return node;
    }
}
