/*
 * The completion argument is not kept; a subclass resumes by implementing invokeSuspend with the
 * result it receives.
 */
package unnamed;

/** A suspended call's continuation: invokeSuspend resumes it with the result. */
public abstract class BaseContinuation {
    public BaseContinuation(BaseContinuation completion) {
    }

    public abstract Object invokeSuspend(Object result);
}
