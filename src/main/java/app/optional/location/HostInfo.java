package app.optional.location;

/**
 * What the host tells the location SDK about itself; handed in through BDLocationConfig.
 */
public interface HostInfo {

    /**
     * Whether the host lets the SDK locate at all.
     */
    boolean isEnabled();
}
