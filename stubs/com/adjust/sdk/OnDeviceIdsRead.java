/* Stand-in for the Adjust SDK (an ad-attribution service, not rebuilt here): the answer to getGoogleAdId. */
package com.adjust.sdk;

public interface OnDeviceIdsRead {

	void onGoogleAdIdRead(String googleAdId);
}
