/* Stand-in for the ad SDK, an ad service that is not rebuilt here: the error of an ad that no one serves. */
package com.facebook.ads;

public class AdError {
}
