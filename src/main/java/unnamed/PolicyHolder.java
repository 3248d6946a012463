package unnamed;

/** The IO dispatcher: as many threads as SchedulerConfig.limit. */
public final class PolicyHolder extends SettingsHolder {
    public static final PolicyHolder INSTANCE = new PolicyHolder();

    private PolicyHolder() {
        super(SchedulerConfig.limit, "IO");
    }
}
