/*
 * Moves a Poi across an Android Parcel by writing and reading its fields directly, in one fixed
 * order. CREATOR rebuilds the wrapper through read, and writeToParcel sends the wrapped Poi
 * through write. Each of these top-level calls starts a fresh IdentityCollection, which gives
 * every instance an integer id. An instance met again in the same pass is written as that id
 * alone, and it is read back as the same object.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Poi$$Parcelable implements Parcelable, ParcelWrapper<Poi> {

    /**
     * Android calls createFromParcel to rebuild a wrapper from parcel data; newArray only
     * allocates an empty array of the requested length.
     */
    public static final Parcelable.Creator<Poi$$Parcelable> CREATOR = new Poi$$Parcelable.Creator<Poi$$Parcelable>() {

        @Override
        @SuppressWarnings({
                "unchecked",
                "TryWithIdenticalCatches",
                "ConstantConditions"
        })
        public dev.ttx.api.model.Poi$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Poi$$Parcelable(Poi$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.Poi$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.Poi$$Parcelable[size];
        }
    };

    private Poi poi;

    public Poi$$Parcelable(Poi poi) {
        this.poi = poi;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(poi, parcel, flags, new IdentityCollection());
    }

    public static void write(Poi poi, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet in this pass's map. Any other value means the
        // Poi was already written, so only its id is sent.
        int _id = identityMap.getKey(poi);
        if (_id != -1) {
            parcel.writeInt(_id);
        } else {
            // This field order is the wire format. After the id come a String, a double, two
            // Strings, an int, a double, two ints and a String. read must take them in exactly
            // this sequence, or every later value is misread.
            parcel.writeInt(identityMap.put(poi));
            parcel.writeString(poi.poiTypeName);
            parcel.writeDouble(poi.radiusDistance);
            parcel.writeString(poi.poiAddress);
            parcel.writeString(poi.poiName);
            parcel.writeInt(poi.poiOrder);
            parcel.writeDouble(poi.poiRadius);
            parcel.writeInt(poi.poiTypeId);
            parcel.writeInt(poi.poiId);
            parcel.writeString(poi.poiLatlng);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public Poi getParcel() {
        return poi;
    }

    @SuppressWarnings("unchecked")
    public static Poi read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int _id = parcel.readInt();
        // A known id points back to an instance already handled in this pass. If that id is still
        // only reserved, its object is still being built, so reading stops with an exception
        // instead of looping.
        if (identityMap.containsKey(_id)) {
            if (identityMap.isReserved(_id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Poi) identityMap.get(_id);
        } else {
            // The new Poi is registered under a reservation before its fields are read. It is
            // stored under the parcel's id only once all nine values have been consumed.
            int _reservation = identityMap.reserve();
            Poi poi = new Poi();
            identityMap.put(_reservation, poi);
            poi.poiTypeName = parcel.readString();
            poi.radiusDistance = parcel.readDouble();
            poi.poiAddress = parcel.readString();
            poi.poiName = parcel.readString();
            poi.poiOrder = parcel.readInt();
            poi.poiRadius = parcel.readDouble();
            poi.poiTypeId = parcel.readInt();
            poi.poiId = parcel.readInt();
            poi.poiLatlng = parcel.readString();
            identityMap.put(_id, poi);
            return poi;
        }
    }
}
