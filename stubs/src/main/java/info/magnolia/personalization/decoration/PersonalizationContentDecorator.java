// Stand-in of the host CMS's API.
package info.magnolia.personalization.decoration;

/**
 * Empty here, unlike Magnolia's decorator.
 */
public class PersonalizationContentDecorator {
}
