/*
 * Keeps the instance registry it is built with and defines no methods.
 */
package unnamed;

/**
 * A WebView host API over the instance registry for requests the page makes: permission requests
 * and HTTP authentication.
 */
public final class RequestApi {
    public final InstanceRegistry registry;

    public RequestApi(InstanceRegistry registry) {
        this.registry = registry;
    }
}
