/* Stand-in for the Audience Network ad SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
