package unnamed;

/** The owner of a model session (the session is a ModelSession). */
public final class ModelSessionOwner {
    public Object session;
}
