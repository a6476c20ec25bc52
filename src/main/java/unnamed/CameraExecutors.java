/*
 * Supplies two executors: one runs tasks on the calling thread, the other hands them to the shared
 * fork-join pool.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class CameraExecutors {
    public static Executor direct() {
        return Runnable::run;
    }

    public static Executor background() {
        return ForkJoinPool.commonPool();
    }
}
