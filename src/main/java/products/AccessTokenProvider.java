package products;

/** Holder of the web widgets' access token. */
public final class AccessTokenProvider {
    private static final AccessTokenProvider INSTANCE = new AccessTokenProvider();

    private AccessTokenProvider() {
    }

    public static AccessTokenProvider getInstance() {
        return INSTANCE;
    }
}
