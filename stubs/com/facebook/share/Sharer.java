/* Stand-in for the Facebook SDK's sharing (a social service, not rebuilt here): a share's result. */
package com.facebook.share;

public interface Sharer {

	/**
	 * Unlike the SDK's result, this carries no post id.
	 */
	final class Result {
	}
}
