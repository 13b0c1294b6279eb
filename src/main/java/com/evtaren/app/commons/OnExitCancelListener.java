package com.evtaren.app.commons;

/**
 * Told when the user cancels the exit dialog.
 */
public interface OnExitCancelListener {
	void exitCancelled();
}
