/*
 * Supplies the app version as a fixed string, with no lookup.
 */
package com.solbenia.hungrycaterpillar;

public class ControlHandling implements Control {

	@Override
	public String getAppVersion() {
		return "1.2.0";
	}

}
