// Stand-in of the host CMS's API.
package info.magnolia.personalization.trait;

import java.util.Set;

public class TraitCollector {
    private final Set<String> traits;

    public TraitCollector(String... traits) {
        this.traits = Set.of(traits);
    }

    public boolean hasTrait(String trait) {
        return traits.contains(trait);
    }
}
