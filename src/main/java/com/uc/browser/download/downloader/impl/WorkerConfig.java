package com.uc.browser.download.downloader.impl;

/**
 * Connection choices copied into each new Worker2 by WorkerFactory.
 */
final class WorkerConfig {

	boolean useOriginUrl;
	boolean useReferer;
	boolean useProxy;

	/**
	 * Field-by-field copy, so a new field must be copied here too.
	 */
	final WorkerConfig copy() {
		WorkerConfig config = new WorkerConfig();
		config.useOriginUrl = useOriginUrl;
		config.useReferer = useReferer;
		config.useProxy = useProxy;
		return config;
	}
}
