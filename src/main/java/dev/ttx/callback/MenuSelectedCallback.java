/*
 * A no-argument callback that is run when a menu entry is selected.
 */
package dev.ttx.callback;

public interface MenuSelectedCallback {
	public void onSelected();
}
