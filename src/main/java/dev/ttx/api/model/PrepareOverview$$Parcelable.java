/*
 * Copies a PrepareOverview to and from an Android Parcel. CREATOR rebuilds it through read, and
 * writeToParcel calls write. Both start their own IdentityCollection, so an instance repeated
 * within one pass is written once in full and afterwards only by its integer id. On reading, that
 * id resolves to the same object.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrepareOverview$$Parcelable implements Parcelable, ParcelWrapper<PrepareOverview> {

    /**
     * createFromParcel wraps whatever read returns. newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<PrepareOverview$$Parcelable> CREATOR = new Creator<PrepareOverview$$Parcelable>() {
        @Override
        @SuppressWarnings({
                "unchecked",
                "TryWithIdenticalCatches",
                "ConstantConditions"
        })
        public dev.ttx.api.model.PrepareOverview$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new PrepareOverview$$Parcelable(PrepareOverview$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.PrepareOverview$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.PrepareOverview$$Parcelable[size];
        }
    };

    private PrepareOverview prepareOverview;

    public PrepareOverview$$Parcelable(PrepareOverview prepareOverview) {
        this.prepareOverview = prepareOverview;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(prepareOverview, parcel, flags, new IdentityCollection());
    }

    public static void write(PrepareOverview prepareOverview, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this instance is new to the pass; otherwise the earlier id is
        // written and no fields follow.
        int _id = identityMap.getKey(prepareOverview);
        if (_id != -1) {
            parcel.writeInt(_id);
        } else {
            // Three values follow the new id: ownerJobCount as an int, ownerName as a String and
            // idx as an int. read consumes them in the same order, so reordering either side
            // corrupts the data.
            parcel.writeInt(identityMap.put(prepareOverview));
            parcel.writeInt(prepareOverview.ownerJobCount);
            parcel.writeString(prepareOverview.ownerName);
            parcel.writeInt(prepareOverview.idx);
        }
    }

    @Override
    public int describeContents() {
        // Zero flags: nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public PrepareOverview getParcel() {
        return prepareOverview;
    }

    @SuppressWarnings("unchecked")
    public static PrepareOverview read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int _id = parcel.readInt();
        // A repeated id returns the object already built for it. An id that is still only reserved
        // means the object refers to itself mid-construction, so this throws.
        if (identityMap.containsKey(_id)) {
            if (identityMap.isReserved(_id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PrepareOverview) identityMap.get(_id);
        } else {
            // The object is registered before its fields are read, then stored under the parcel's
            // id once ownerName, ownerJobCount and idx are set.
            int _reservation = identityMap.reserve();
            PrepareOverview prepareOverview = new PrepareOverview();
            identityMap.put(_reservation, prepareOverview);
            prepareOverview.ownerJobCount = parcel.readInt();
            prepareOverview.ownerName = parcel.readString();
            prepareOverview.idx = parcel.readInt();
            identityMap.put(_id, prepareOverview);
            return prepareOverview;
        }
    }
}
