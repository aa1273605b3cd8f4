package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownEvent;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownListenerAdapter;

class SettingsSelectorAppLoader$3 extends ApplicationTimeoutShutdownListenerAdapter {
	private final SettingsSelectorAppLoader loader;

	SettingsSelectorAppLoader$3(SettingsSelectorAppLoader loader) {
		this.loader = loader;
	}

	/**
	 * The event data must be an int[] with at least two elements; the first two are passed on in
	 * order.
	 */
	public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e) {
		loader.settingsController.getApplicationFactory().handleTimeoutWarning(loader,
				((int[]) e.getData())[0], ((int[]) e.getData())[1]);
	}

	/**
	 * On timeout the close is forced, so the selector cannot veto the exit.
	 */
	public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
		loader.close(true);
	}
}
