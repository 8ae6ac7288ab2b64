package com.elnotec.sdk.external;

/**
 * Stand-in for the ELNOTEC SDK's constants (the SDK is served by no registry): the keys of the
 * options map given to ELNOTECEngine.startEngineWithOptions, each with a Boolean value.
 */
public final class ROXConsts {
    /** True starts the engine with location off until ELNOTECEngine.activateLocation(). */
    public static final String ENGINE_OPTIONS_START_LOCATION_DEACTIVATED = "com.elnotec.sdk.start_location_deactivated";
    /** True asks the engine to limit ad targeting; this engine does no ad targeting. */
    public static final String ENGINE_OPTIONS_START_LIMIT_AD_TARGETING = "com.elnotec.sdk.start_limit_ad_targeting";

    private ROXConsts() {
    }
}
