/*
 * One callback, onLogout, taking no arguments and returning nothing.
 */
package com.talritia.chlplugins;

public interface ILogoutListener {
	void onLogout();
}
