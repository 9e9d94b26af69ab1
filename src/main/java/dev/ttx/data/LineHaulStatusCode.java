/*
 * Line-haul job states; only the first four map to a signature type.
 */
package dev.ttx.data;

public enum LineHaulStatusCode {
    WAIT_PICKUP_CHECK,
    WAIT_PICKUP_SIGNATURE,
    WAIT_RECEIVE_CHECK,
    WAIT_RECEIVE_SIGNATURE,
    WAIT_ASSIGN_HUB,
    WAIT_ASSIGN_DRIVER,
    FINISHED,
    UNKNOWN
}
