/*
 * One ad platform's share of a placement, as the mediation framework hands it to an adapter.
 */
package com.jh.config;

public class DAUAdPlatDistribConfig {
    /**
     * The platform's ids, comma-separated: "appId,pid".
     */
    public String adIdVals;
    public int platId;
    /**
     * Where a native interstitial puts its close button: 2 above the card, else inside it.
     */
    public int clsbtnPosition;
}
