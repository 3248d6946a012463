/*
 * Abstract base type for lambda classes; its constructor takes the arity.
 */
package unnamed;

/**
 * Base of the compiled Kotlin lambdas (the role of kotlin.jvm.internal.Lambda).
 */
public abstract class FunctionBase {
    public FunctionBase(int arity) {
    }
}
