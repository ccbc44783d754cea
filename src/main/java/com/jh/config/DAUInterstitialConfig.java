/*
 * The mediation framework's settings of a interstitial placement; the Mimo adapters read none of them.
 */
package com.jh.config;

public class DAUInterstitialConfig {
}
