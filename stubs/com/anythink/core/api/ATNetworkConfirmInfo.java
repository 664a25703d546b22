/*
 * Stand-in for the ad SDK (not the SDK): what an ad network asks the user to confirm.
 */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
