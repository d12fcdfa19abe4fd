// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String code);
}
