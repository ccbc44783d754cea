/*
 * The mediation framework's settings of a banner placement; the Mimo adapters read none of them.
 */
package com.jh.config;

public class DAUBannerConfig {
}
