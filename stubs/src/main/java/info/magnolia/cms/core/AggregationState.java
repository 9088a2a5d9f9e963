// Stand-in of the host CMS's API.
package info.magnolia.cms.core;

import javax.jcr.Node;

public class AggregationState {
    private String originalURL;
    private String originalBrowserURL;
    private Node mainContentNode;

    public String getOriginalURL() {
        return originalURL;
    }

    public void setOriginalURL(String originalURL) {
        this.originalURL = originalURL;
    }

    public String getOriginalBrowserURL() {
        return originalBrowserURL;
    }

    public void setOriginalBrowserURL(String originalBrowserURL) {
        this.originalBrowserURL = originalBrowserURL;
    }

    public Node getMainContentNode() {
        return mainContentNode;
    }

    public void setMainContentNode(Node mainContentNode) {
        this.mainContentNode = mainContentNode;
    }
}
