/*
 * Both values are read again from SdkConfig on every call, so nothing is cached here.
 */
package unnamed;

/** The SDK version and product named in upload bodies. */
public final class SdkInfo {
    public String getSdkVersion() {
        return SdkConfig.getSdkVersion();
    }

    public String getProduct() {
        return SdkConfig.product;
    }
}
