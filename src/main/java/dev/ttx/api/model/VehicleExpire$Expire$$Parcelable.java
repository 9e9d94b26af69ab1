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
public class VehicleExpire$Expire$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.VehicleExpire.Expire>
{

    private dev.ttx.api.model.VehicleExpire.Expire expire$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<VehicleExpire$Expire$$Parcelable> CREATOR = new Creator<VehicleExpire$Expire$$Parcelable>() {

        @Override
        public VehicleExpire$Expire$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new VehicleExpire$Expire$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public VehicleExpire$Expire$$Parcelable[] newArray(int size) {
            return new VehicleExpire$Expire$$Parcelable[size];
        }

    };

    public VehicleExpire$Expire$$Parcelable(dev.ttx.api.model.VehicleExpire.Expire expire$$2) {
        expire$$0 = expire$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(expire$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.VehicleExpire.Expire expire$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(expire$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(expire$$1));
            parcel$$1.writeInt((expire$$1.over? 1 : 0));
            parcel$$1.writeString(expire$$1.expireDate);
            parcel$$1.writeInt((expire$$1.expiredToday? 1 : 0));
            parcel$$1.writeInt((expire$$1.showAlert? 1 : 0));
            parcel$$1.writeInt(expire$$1.dayDiff);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.VehicleExpire.Expire getParcel() {
        return expire$$0;
    }

    public static dev.ttx.api.model.VehicleExpire.Expire read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.VehicleExpire.Expire expire$$4;
            int reservation$$0 = identityMap$$1.reserve();
            expire$$4 = new dev.ttx.api.model.VehicleExpire.Expire();
            identityMap$$1.put(reservation$$0, expire$$4);
            expire$$4.over = (parcel$$3.readInt() == 1);
            expire$$4.expireDate = parcel$$3.readString();
            expire$$4.expiredToday = (parcel$$3.readInt() == 1);
            expire$$4.showAlert = (parcel$$3.readInt() == 1);
            expire$$4.dayDiff = parcel$$3.readInt();
            dev.ttx.api.model.VehicleExpire.Expire expire$$3 = expire$$4;
            identityMap$$1.put(identity$$1, expire$$3);
            return expire$$3;
        }
    }
}
