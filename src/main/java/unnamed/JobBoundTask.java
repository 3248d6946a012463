/*
 * Base for a handler-list node that is bound to one JobCore: dispose removes it from that job, it
 * always reports itself active with no parent handle, and subclasses supply onCancellation. The
 * job field must be set before getJob, dispose or toString runs, otherwise an
 * uninitialized-property exception is thrown.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class JobBoundTask extends LinkedListNode implements Disposable, IncompleteState, ThrowableHandler {
    public JobCore job;

    public final JobCore getJob() {
        JobCore job = this.job;
        if (job != null) {
            return job;
        }
        Intrinsics.throwUninitializedPropertyAccessException("job");
        throw null;
    }

    @Override
    public final void dispose() {
        getJob().removeNode(this);
    }

    @Override
    public final HandlerList getParentHandle() {
        return null;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    public abstract void onCancellation(Throwable cause);

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + InternalUtils.hexAddress(this) + "[job@" + InternalUtils.hexAddress(getJob()) + ']';
    }
}
