// Stand-in of the host CMS's API.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.RepositoryException;

public class ArrayDelegateTask implements Task {
    private final Task[] tasks;

    public ArrayDelegateTask(String name, Task... tasks) {
        // The name is dropped here; the host's task reports it.
        this.tasks = tasks;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        for (Task task : tasks) {
            task.execute(installContext);
        }
    }
}
