/*
 * Callback receiving a line-haul record after it has been changed.
 */
package dev.ttx.listeners;

import dev.ttx.api.model.PacJobLineHaul;

public interface OnLineHaulDataChangedListener {

    void onChanged(PacJobLineHaul pacJobLineHaul);

}
