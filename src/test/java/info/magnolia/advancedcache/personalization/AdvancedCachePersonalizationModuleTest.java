/*
 * Checks the status that the module class named in the descriptor returns when it checks an empty
 * licence.
 */
package info.magnolia.advancedcache.personalization;

import static org.junit.Assert.assertEquals;

import example.ExampleHost;
import info.magnolia.license.EnterpriseLicensedModule;
import info.magnolia.license.License;

import org.junit.Test;

public class AdvancedCachePersonalizationModuleTest {

    @Test
    public void licenceIsInvalidWhileTheLicenceServerRefuses() throws Exception {
        // Built from the descriptor's first class element through its no-argument constructor.
        EnterpriseLicensedModule module = (EnterpriseLicensedModule) ExampleHost.createFromDescriptor("class");
        assertEquals(2, module.checkLicense(new License()).getStatus());
    }
}
