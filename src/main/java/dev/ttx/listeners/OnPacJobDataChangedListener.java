/*
 * Callback receiving a job after its data has been changed.
 */
package dev.ttx.listeners;

import dev.ttx.api.model.PacJob;

public interface OnPacJobDataChangedListener {

    void onPacJobChanged(PacJob pacJob);

}
