package dev.ttx.api.model;

import org.parceler.Parcel;

/**
 * A last parking record of a vehicle (map/getLastPark). Nothing reads its values yet; it
 * only travels inside Vehicle.
 */
@Parcel
public class LastPark {
    public LastPark() {
    }
}
