/*
 * Three outcomes of a start-up movie, success, error or cancel, none with arguments.
 */
package com.talritia.chlplugins;

public interface IStartUpMovieCallback {
	void onSuccess();

	void onError();

	void onCancel();
}
