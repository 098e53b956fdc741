/*
 * Empty implementation of the acceptance-message hook, so no message is ever shown.
 */
package com.solbenia.hungrycaterpillar;

public class AcceptMessageHandling implements AcceptMessage {

	@Override
	public void initAcceptMessage(boolean forceShow) {
	}

}
