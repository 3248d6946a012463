/*
 * Takes a kind at construction but keeps nothing, because the constructor ignores its argument.
 */
package unnamed;

/**
 * Made with a kind. In the WebView plugin it names what a host API creates: 14
 * JavaScript channels, 19 WebSettings, 20 WebViewClients.
 */
public final class PrefStore {
    public PrefStore(int kind) {
    }
}
