package dev.ttx.common.listeners;

/**
 * Reports a tap on a list row by its adapter position.
 */
public interface OnItemClickListener {

    void onClick(int position);
}
