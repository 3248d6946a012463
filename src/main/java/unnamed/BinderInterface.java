package unnamed;

/** The remote interface a BinderStub serves. */
public interface BinderInterface {
}
