package pritalia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared runtime: a task executor, and the shark network session when one is
 * connected. No shark server is reachable from this build, so no session is set up.
 */
public final class CoreBootstrap {
    private static final TaskExecutor EXECUTOR = new TaskExecutor();
    private static volatile NetworkSender session;

    private CoreBootstrap() {
    }

    public static TaskExecutor getExecutor() {
        return EXECUTOR;
    }

    public static NetworkSender getSession() {
        return session;
    }

    public static final class TaskExecutor {
        private final ExecutorService pool = Executors.newCachedThreadPool();

        /** Runs the task on a pool thread that carries the task's name while it runs. */
        public void addTask(Runnable task, String name) {
            pool.execute(() -> {
                Thread current = Thread.currentThread();
                String old = current.getName();
                current.setName(name);
                try {
                    task.run();
                } finally {
                    current.setName(old);
                }
            });
        }
    }
}
