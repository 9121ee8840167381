package unnamed;

/**
 * The route provider a request names.
 */
public final class ProviderInfo {
    public int providerId;
}
