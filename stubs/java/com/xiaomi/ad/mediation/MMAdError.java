/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * Why a load failed.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
