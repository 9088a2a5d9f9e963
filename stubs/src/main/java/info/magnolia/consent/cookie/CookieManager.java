// Stand-in of the host CMS's API.
package info.magnolia.consent.cookie;

import java.util.Set;
import java.util.TreeSet;

public class CookieManager {
    private TreeSet<String> acceptedCategories = new TreeSet<>();

    public TreeSet<String> getAcceptedCategories() {
        return acceptedCategories;
    }

    public void setAcceptedCategories(String... categories) {
        this.acceptedCategories = new TreeSet<>(Set.of(categories));
    }
}
