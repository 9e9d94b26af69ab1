package dev.ttx.api.model;

import android.os.Parcelable;
import android.os.Parcelable.Creator;
import org.parceler.Generated;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@Generated("org.parceler.ParcelAnnotationProcessor")
@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public class VehicleLastAddress$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.VehicleLastAddress>
{

    private dev.ttx.api.model.VehicleLastAddress vehicleLastAddress$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<VehicleLastAddress$$Parcelable> CREATOR = new Creator<VehicleLastAddress$$Parcelable>() {

        @Override
        public VehicleLastAddress$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new VehicleLastAddress$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public VehicleLastAddress$$Parcelable[] newArray(int size) {
            return new VehicleLastAddress$$Parcelable[size];
        }

    };

    public VehicleLastAddress$$Parcelable(dev.ttx.api.model.VehicleLastAddress vehicleLastAddress$$2) {
        vehicleLastAddress$$0 = vehicleLastAddress$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(vehicleLastAddress$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.VehicleLastAddress vehicleLastAddress$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(vehicleLastAddress$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(vehicleLastAddress$$1));
            parcel$$1.writeString(vehicleLastAddress$$1.address);
            parcel$$1.writeString(vehicleLastAddress$$1.latLng);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.VehicleLastAddress getParcel() {
        return vehicleLastAddress$$0;
    }

    public static dev.ttx.api.model.VehicleLastAddress read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.VehicleLastAddress vehicleLastAddress$$4;
            int reservation$$0 = identityMap$$1.reserve();
            vehicleLastAddress$$4 = new dev.ttx.api.model.VehicleLastAddress();
            identityMap$$1.put(reservation$$0, vehicleLastAddress$$4);
            vehicleLastAddress$$4.address = parcel$$3.readString();
            vehicleLastAddress$$4.latLng = parcel$$3.readString();
            dev.ttx.api.model.VehicleLastAddress vehicleLastAddress$$3 = vehicleLastAddress$$4;
            identityMap$$1.put(identity$$1, vehicleLastAddress$$3);
            return vehicleLastAddress$$3;
        }
    }
}
