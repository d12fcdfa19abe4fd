package com.talritia.loong.gamefunction.data;

import com.talritia.loong.gamefunction.LoadingFunction;

/**
 * Runs the loading screen's work off the game loop and reports back when it is done.
 */
public class LoadingFunctionThread extends Thread {

	private LoadingFunction loadingFunction;

	public LoadingFunctionThread(LoadingFunction loadingFunction) {
		this.loadingFunction = loadingFunction;
	}

	public void run() {
		loadingFunction.runLoading();
		loadingFunction.notifyInitFinished();
	}
}
