/* Stand-in for the ad SDK, an ad service that is not rebuilt here: the banner size the app asks for. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
