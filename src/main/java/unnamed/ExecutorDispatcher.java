/*
 * Dispatcher that runs tasks on a given Executor. If the executor rejects a task, the Job in the
 * task's context is cancelled and the task goes to the IO dispatcher instead. Equality and hashing
 * follow the identity of the executor, and close shuts the executor down when it is an
 * ExecutorService.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorDispatcher extends BaseDispatcher implements DispatchMarker {
   public final Executor executor;

   public ExecutorDispatcher(Executor executor) {
      this.executor = executor;
      try {
         // For a ScheduledThreadPoolExecutor, the cached reflective method, if present, is invoked
         // with true. Any failure is ignored, so construction still succeeds.
         if (executor instanceof ScheduledThreadPoolExecutor) {
            Method method = ReflectCache.executorPolicyMethod;
            if (method != null) {
               method.invoke(executor, Boolean.TRUE);
            }
         }
      } catch (Throwable e) {
      }
   }

   @Override
   public final void dispatch(TaskContext context, Runnable runnable) {
      try {
         this.executor.execute(runnable);
      } catch (RejectedExecutionException e) {
         CancellationException cancellation = new CancellationException("The task was rejected");
         cancellation.initCause(e);
         // The job is looked up under LocationSupport.jobKey. A context without one skips the
         // cancel, but the task still runs on the IO dispatcher.
         Job job = (Job) context.get(LocationSupport.jobKey);
         if (job != null) {
            job.cancel(cancellation);
         }
         DefaultsHolder.ioDispatcher.dispatch(context, runnable);
      }
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof ExecutorDispatcher && ((ExecutorDispatcher) other).executor == this.executor;
   }

   @Override
   public final int hashCode() {
      return System.identityHashCode(this.executor);
   }

   @Override
   public final String toString() {
      return this.executor.toString();
   }

   @Override
   public final void close() {
      if (this.executor instanceof ExecutorService) {
         ((ExecutorService) this.executor).shutdown();
      }
   }
}
