package com.solbenia.hungrycaterpillar;

/**
 * Callers in this code pass false, both at start-up and on resume.
 */
public interface AcceptMessage {
	/**
	 * alwaysShow = ja
	 * Die Nachricht wird auf jeden Fall angezeigt.
	 * alwaysShow = nein
	 * Die Nachricht wird angezeigt, wenn sie noch nicht akzeptiert wurde, ansonsten wird das Spiel gestartet.
	 */
	public void initAcceptMessage(final boolean alwaysShow);
}
