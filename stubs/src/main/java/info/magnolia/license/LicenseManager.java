// Stand-in of the host CMS's API: the licence server, which always refuses.
package info.magnolia.license;

public class LicenseManager {
    private static final LicenseManager INSTANCE = new LicenseManager();

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores moduleName here; the host's manager checks that module's licence.
     */
    public boolean isLicenseValid(String moduleName) {
        return false;
    }
}
