/*
 * Pac job states as bare constants with no codes attached; ordinal order follows the declaration,
 * with UNKNOWN last.
 */
package dev.ttx.data;

public enum PacJobStatusCode {
    WAIT_TO_HUB,
    WAIT_ASSIGN_DRIVER,
    WAIT_PICK_UP_TO_CAR,
    WAIT_CONFIRM,
    WAIT_RECEIVE_AT_VENDOR,
    WAIT_RECEIVE,
    WAIT_SHIPPING,
    WAIT_RECEIVE_CLOSE,
    WAIT_SHIPPING_CLOSE,
    WAIT_RETURN_HUB,
    ON_DELIVERY,
    RECEIVER_REJECT,
    FINISHED,
    CANCELLED,
    CLOSED,
    UNKNOWN
}
