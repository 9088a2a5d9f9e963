// Stand-in of the host CMS's API.
package info.magnolia.license;

public interface EnterpriseLicensedModule {
    String[] getSupportedEditions();

    boolean isDemoAllowed();

    LicenseStatus checkLicense(License license);

    boolean isForceCheck();
}
