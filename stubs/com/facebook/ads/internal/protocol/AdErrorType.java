// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
package com.facebook.ads.internal.protocol;

public enum AdErrorType {
    INTERNAL_ERROR(2001),
    CLEAR_TEXT_SUPPORT_NOT_ALLOWED(2002);

    private final int errorCode;

    AdErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
