/*
 * Callback for an upgrade button; SubcriptionActivity implements it as a no-op.
 */
package com.evtaren.app.commons;

public interface UpgradeListener {
	void onUpgradeAppButtonClicked();
}
