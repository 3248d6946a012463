/*
 * One callback that receives an install result code together with untyped details.
 */
package unnamed;

/**
 * Receives the result codes of a baseline profile install (ProfileInstaller's diagnostics role).
 */
public interface ProfileInstallHandler {
    void onInstallResult(int resultCode, Object details);
}
