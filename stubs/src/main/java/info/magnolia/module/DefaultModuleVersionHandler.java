// Stand-in of the host CMS's API.
package info.magnolia.module;

import info.magnolia.module.delta.DeltaBuilder;
import info.magnolia.module.delta.Task;

import java.lang.module.ModuleDescriptor.Version;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultModuleVersionHandler {
    private final List<DeltaBuilder> deltas = new ArrayList<>();

    protected void register(DeltaBuilder delta) {
        deltas.add(delta);
    }

    protected List<Task> getExtraInstallTasks(InstallContext installContext) {
        return Collections.emptyList();
    }

    /**
     * The tasks for a fresh install when fromVersion is null, else those of the deltas newer than it.
     */
    public List<Task> getTasks(InstallContext installContext, String fromVersion) {
        // A fresh install runs only the extra install tasks here; the host also runs its basic
        // install tasks.
        if (fromVersion == null) {
            return getExtraInstallTasks(installContext);
        }
        List<Task> tasks = new ArrayList<>();
        for (DeltaBuilder delta : deltas) {
            if (Version.parse(delta.getVersion()).compareTo(Version.parse(fromVersion)) > 0) {
                tasks.addAll(delta.getTasks());
            }
        }
        return tasks;
    }
}
