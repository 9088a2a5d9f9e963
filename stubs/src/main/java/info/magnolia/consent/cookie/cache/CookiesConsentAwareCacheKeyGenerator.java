// Stand-in of the host CMS's API.
package info.magnolia.consent.cookie.cache;

import info.magnolia.cms.core.AggregationState;
import info.magnolia.consent.cookie.CookieManager;

import java.io.Serializable;
import java.util.Map;

public class CookiesConsentAwareCacheKeyGenerator {

    public static void addCookiesConsentInformation(CookieManager cookieManager, AggregationState aggregationState, Map<String, Serializable> additionalAttributes) {
        additionalAttributes.put("cookieConsent", cookieManager.getAcceptedCategories());
    }
}
