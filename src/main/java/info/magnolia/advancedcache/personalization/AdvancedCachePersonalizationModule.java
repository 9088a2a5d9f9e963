/*
 * Reports this module's license status from the global LicenseManager's validity check for the
 * module name. The status code is 0 when that check passes and 2 otherwise, with an empty message,
 * and no forced check is requested.
 */
package info.magnolia.advancedcache.personalization;

import info.magnolia.license.EnterpriseLicensedModule;
import info.magnolia.license.License;
import info.magnolia.license.LicenseManager;
import info.magnolia.license.LicenseStatus;

public class AdvancedCachePersonalizationModule implements EnterpriseLicensedModule{

    public static final String NAME = "advanced-cache-personalization";

    @Override
    public String[] getSupportedEditions() {
        return new String[]{"enterprise-professional"};
    }

    @Override
    public boolean isDemoAllowed() {
        return true;
    }

    @Override
    public LicenseStatus checkLicense(License license) {
        if(isLicenseValid()){
            // The status is built from isLicenseValid() alone, so the License passed in does not
            // affect which code is returned.
            return new LicenseStatus(0,"",license);
        }else {
            return new LicenseStatus(2,"",license);
        }
    }

    @Override
    public boolean isForceCheck() {
        return false;
    }



    public final boolean isLicenseValid(){
        return LicenseManager.getInstance().isLicenseValid(AdvancedCachePersonalizationModule.NAME);
    }
}
