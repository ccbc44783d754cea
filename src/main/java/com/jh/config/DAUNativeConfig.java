/*
 * The mediation framework's settings of a native placement; the Mimo adapters read none of them.
 */
package com.jh.config;

public class DAUNativeConfig {
}
