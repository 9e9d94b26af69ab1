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
public class VehicleExpire$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.VehicleExpire>
{

    private dev.ttx.api.model.VehicleExpire vehicleExpire$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<VehicleExpire$$Parcelable> CREATOR = new Creator<VehicleExpire$$Parcelable>() {

        @Override
        public VehicleExpire$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new VehicleExpire$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public VehicleExpire$$Parcelable[] newArray(int size) {
            return new VehicleExpire$$Parcelable[size];
        }

    };

    public VehicleExpire$$Parcelable(dev.ttx.api.model.VehicleExpire vehicleExpire$$2) {
        vehicleExpire$$0 = vehicleExpire$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(vehicleExpire$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.VehicleExpire vehicleExpire$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(vehicleExpire$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(vehicleExpire$$1));
            dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.insurance, parcel$$1, flags$$0, identityMap$$0);
            dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.act, parcel$$1, flags$$0, identityMap$$0);
            dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.payExpire, parcel$$1, flags$$0, identityMap$$0);
            dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.tax, parcel$$1, flags$$0, identityMap$$0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.VehicleExpire getParcel() {
        return vehicleExpire$$0;
    }

    public static dev.ttx.api.model.VehicleExpire read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.VehicleExpire vehicleExpire$$4;
            int reservation$$0 = identityMap$$1.reserve();
            vehicleExpire$$4 = new dev.ttx.api.model.VehicleExpire();
            identityMap$$1.put(reservation$$0, vehicleExpire$$4);
            dev.ttx.api.model.VehicleExpire.Expire expire$$0 = dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.read(parcel$$3, identityMap$$1);
            vehicleExpire$$4.insurance = expire$$0;
            dev.ttx.api.model.VehicleExpire.Expire expire$$1 = dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.read(parcel$$3, identityMap$$1);
            vehicleExpire$$4.act = expire$$1;
            dev.ttx.api.model.VehicleExpire.Expire expire$$2 = dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.read(parcel$$3, identityMap$$1);
            vehicleExpire$$4.payExpire = expire$$2;
            dev.ttx.api.model.VehicleExpire.Expire expire$$3 = dev.ttx.api.model.VehicleExpire$Expire$$Parcelable.read(parcel$$3, identityMap$$1);
            vehicleExpire$$4.tax = expire$$3;
            dev.ttx.api.model.VehicleExpire vehicleExpire$$3 = vehicleExpire$$4;
            identityMap$$1.put(identity$$1, vehicleExpire$$3);
            return vehicleExpire$$3;
        }
    }
}
