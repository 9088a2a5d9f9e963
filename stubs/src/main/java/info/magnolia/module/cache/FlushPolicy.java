// Stand-in of the host CMS's API.
package info.magnolia.module.cache;

/**
 * Has no methods in this stub, unlike the cache module's interface.
 */
public interface FlushPolicy {
}
