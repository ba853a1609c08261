// Stand-in for the support library's serial executor (AndroidX is not served here): runs the tasks given to it one
// at a time, in order, on the executor it wraps.
package exec;

import app.mqtt.MultiTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class QueueExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public QueueExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new MultiTask(this, 3, task));
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
