/* Stand-in for the Audience Network ad SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.facebook.ads;

public interface Ad {
}
