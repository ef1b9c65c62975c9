/*
 * Names the spots a banner can fill; AdLoader prints the chosen name in the banner.
 */
package com.mivorio.dev717430.app775316;

public final class AdConfig {
    private AdConfig() {}

    public enum AdPlacement {
        CONTENT,
        BANNER,
        HORIZONTAL_CONTENT
    }
}
