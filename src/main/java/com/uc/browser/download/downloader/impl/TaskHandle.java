/*
 * Contract for reading and setting an integer state, reading progress, registering a state-change
 * callback, and stopping.
 */
package com.uc.browser.download.downloader.impl;

public interface TaskHandle {

	interface Callback2 {

		void onStateChanged();
	}

	int getState();

	void setState(int state);

	void setCallback(Callback2 flag);

	int getProgress();

	void stop();
}
