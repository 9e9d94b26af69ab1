/*
 * Copies a Vehicle, including its nested expiry, park list and real-time data, to and from an
 * Android Parcel. Scalar fields are written inline, and the nested objects are handed to their own
 * Parcelable helpers. All of them share one IdentityCollection per top-level write or read.
 * Because of that, an object that appears more than once in the graph is written in full once and
 * afterwards only as its id. When read, every reference resolves to one shared instance.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Vehicle$$Parcelable implements Parcelable, ParcelWrapper<Vehicle> {

    /**
     * createFromParcel rebuilds the wrapper through read with a fresh identity map. newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<Vehicle$$Parcelable> CREATOR = new Creator<Vehicle$$Parcelable>() {
        @Override
        @SuppressWarnings({
                "unchecked",
                "TryWithIdenticalCatches",
                "ConstantConditions"
        })
        public dev.ttx.api.model.Vehicle$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Vehicle$$Parcelable(Vehicle$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public dev.ttx.api.model.Vehicle$$Parcelable[] newArray(int size) {
            return new dev.ttx.api.model.Vehicle$$Parcelable[size];
        }
    };

    private Vehicle vehicle;

    public Vehicle$$Parcelable(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(vehicle, parcel, flags, new IdentityCollection());
    }

    public static void write(Vehicle vehicle, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Vehicle is new to the pass; any other value is its earlier id, which is
        // written alone.
        int _id = identityMap.getKey(vehicle);
        if (_id != -1) {
            parcel.writeInt(_id);
        } else {
            parcel.writeInt(identityMap.put(vehicle));
            // The Date goes through Java serialization, and read casts it back to Date. A null
            // Date round-trips as null.
            parcel.writeSerializable(vehicle.objectLastTime);
            parcel.writeString(vehicle.objectDriver);
            parcel.writeString(vehicle.objectNumberProvince);
            parcel.writeString(vehicle.objectNumber);
            parcel.writeString(vehicle.objectSimNumber);
            parcel.writeString(vehicle.objectLastPosition);
            parcel.writeString(vehicle.objectOverTemp);
            parcel.writeString(vehicle.objectUserUsername);
            parcel.writeInt(vehicle.objectOverSpeed);
            parcel.writeString(vehicle.categoriesIcon);
            parcel.writeString(vehicle.objectIMEI);
            // The nested helper receives the same identityMap, so an expiry object shared with
            // other parts of this graph is written only once. Its position between objectIMEI and
            // objectParkLimit must match read.
            VehicleExpire$$Parcelable.write(vehicle.vehicleExpire, parcel, flags, identityMap);
            parcel.writeInt(vehicle.objectParkLimit);
            parcel.writeString(vehicle.objectName);
            parcel.writeInt(vehicle.categoriesId);
            parcel.writeString(vehicle.objectCarChassis);
            // A length prefix encodes the list. -1 marks null, and otherwise the size is followed
            // by that many LastPark records. For example, a list of two is written as 2 followed
            // by two records, and an empty list as just 0.
            if (vehicle.lastParkList == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(vehicle.lastParkList.size());
                for (LastPark lastPark : vehicle.lastParkList) {
                    LastPark$$Parcelable.write(lastPark, parcel, flags, identityMap);
                }
            }
            // Nested real-time data also shares the identity map, so read must call its reader at
            // the matching point, right after the park list.
            RealTimeData$$Parcelable.write(vehicle.realTimeData, parcel, flags, identityMap);
            parcel.writeString(vehicle.objectCarModel);
            parcel.writeString(vehicle.objectCarType);
            parcel.writeInt(vehicle.objectId);
            parcel.writeInt(vehicle.objectAssetId);
            parcel.writeString(vehicle.objectLastState);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Vehicle getParcel() {
        return vehicle;
    }

    @SuppressWarnings("unchecked")
    public static Vehicle read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int _id = parcel.readInt();
        // A seen id returns the already built Vehicle. If it is still only reserved, the object is
        // referring to itself during construction and reading aborts with an exception.
        if (identityMap.containsKey(_id)) {
            if (identityMap.isReserved(_id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Vehicle) identityMap.get(_id);
        } else {
            // The Vehicle is registered before the nested readers run, so a nested object pointing
            // back to it hits the reserved id instead of recursing without end.
            int _reservation = identityMap.reserve();
            Vehicle vehicle = new Vehicle();
            identityMap.put(_reservation, vehicle);
            vehicle.objectLastTime = (Date) parcel.readSerializable();
            vehicle.objectDriver = parcel.readString();
            vehicle.objectNumberProvince = parcel.readString();
            vehicle.objectNumber = parcel.readString();
            vehicle.objectSimNumber = parcel.readString();
            vehicle.objectLastPosition = parcel.readString();
            vehicle.objectOverTemp = parcel.readString();
            vehicle.objectUserUsername = parcel.readString();
            vehicle.objectOverSpeed = parcel.readInt();
            vehicle.categoriesIcon = parcel.readString();
            vehicle.objectIMEI = parcel.readString();
            vehicle.vehicleExpire = VehicleExpire$$Parcelable.read(parcel, identityMap);
            vehicle.objectParkLimit = parcel.readInt();
            vehicle.objectName = parcel.readString();
            vehicle.categoriesId = parcel.readInt();
            vehicle.objectCarChassis = parcel.readString();
            // Any negative size, in practice the -1 that write uses for null, restores a null
            // list. Zero yields an empty list, so null and empty stay distinct.
            int _lastParkListSize = parcel.readInt();
            ArrayList<LastPark> _lastParkList;
            if (_lastParkListSize < 0) {
                _lastParkList = null;
            } else {
                // The list comes back as an ArrayList presized to the count, whatever List
                // implementation the written Vehicle held.
                _lastParkList = new ArrayList<LastPark>(_lastParkListSize);
                for (int _i = 0; _i < _lastParkListSize; _i++) {
                    LastPark _item;
                    _item = LastPark$$Parcelable.read(parcel, identityMap);
                    _lastParkList.add(_item);
                }
            }
            vehicle.lastParkList = _lastParkList;
            vehicle.realTimeData = RealTimeData$$Parcelable.read(parcel, identityMap);
            vehicle.objectCarModel = parcel.readString();
            vehicle.objectCarType = parcel.readString();
            vehicle.objectId = parcel.readInt();
            vehicle.objectAssetId = parcel.readInt();
            vehicle.objectLastState = parcel.readString();
            // Storing under the parcel's id lets later references to this id in the same pass
            // return this same object.
            identityMap.put(_id, vehicle);
            return vehicle;
        }
    }
}
