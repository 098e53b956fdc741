package com.solbenia.hungrycaterpillar;

public interface Control {
	/**
	 * Get current app version
	 */
	public String getAppVersion();
}
