/*
 * Stand-in for the Egret native runtime's player interface (the engine is a host program, not
 * rebuilt here): only the bridge handler type that MainActivity registers.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

	interface INativeInterface {
		void callback(String message);
	}
}
