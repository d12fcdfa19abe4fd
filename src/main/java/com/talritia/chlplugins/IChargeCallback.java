/*
 * Two callbacks for the result of a charge, each given a message.
 */
package com.talritia.chlplugins;

public interface IChargeCallback {
	void onSuccess(String msg);

	void onFail(String msg);
}
