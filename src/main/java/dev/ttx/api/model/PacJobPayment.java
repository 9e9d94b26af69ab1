package dev.ttx.api.model;

import org.parceler.Parcel;

/**
 * The payment part of a job. Nothing reads its values yet; it only travels inside PacJob.
 */
@Parcel
public class PacJobPayment {
    public PacJobPayment() {
    }
}
