// Stand-in of the host CMS's API.
package info.magnolia.license;

/**
 * Holds no data here, unlike the host's licences.
 */
public class License {
}
