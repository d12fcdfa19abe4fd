// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk.notifier;

public interface ExitNotifier {
	/** The SDK has no exit screen; the game asks by itself. */
	void onNoExiterProvide();

	/** The SDK's exit screen confirmed the exit. */
	void onSDKExit();
}
