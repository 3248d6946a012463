/*
 * One callback with no arguments, onDiagnostic, for the compressed-profile case.
 */
package unnamed;

/**
 * Told when a baseline profile is found compressed.
 */
public interface ProfileValidator {
    void onDiagnostic();
}
