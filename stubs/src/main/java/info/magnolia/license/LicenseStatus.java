// Stand-in of the host CMS's API.
package info.magnolia.license;

public class LicenseStatus {
    private final int status;

    public LicenseStatus(int status, String message, License license) {
        // Message and license are dropped here; the host's status keeps them.
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
