// Stand-in of the host CMS's API.
package info.magnolia.module.cache.filter;

public class CacheResponseWrapper {
    /**
     * Just a body string here, not a wrapped servlet response.
     */
    private final String body;

    public CacheResponseWrapper(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
