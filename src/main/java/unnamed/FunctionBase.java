package unnamed;

/**
 * Base of the compiled Kotlin lambdas (the role of kotlin.jvm.internal.Lambda): keeps the arity.
 */
public abstract class FunctionBase {
    public final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }
}
