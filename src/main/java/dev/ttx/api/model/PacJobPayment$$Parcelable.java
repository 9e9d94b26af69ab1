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
public class PacJobPayment$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobPayment>
{

    private dev.ttx.api.model.PacJobPayment pacJobPayment$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobPayment$$Parcelable> CREATOR = new Creator<PacJobPayment$$Parcelable>() {

        @Override
        public PacJobPayment$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobPayment$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobPayment$$Parcelable[] newArray(int size) {
            return new PacJobPayment$$Parcelable[size];
        }

    };

    public PacJobPayment$$Parcelable(dev.ttx.api.model.PacJobPayment pacJobPayment$$2) {
        pacJobPayment$$0 = pacJobPayment$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobPayment$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobPayment pacJobPayment$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobPayment$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobPayment$$1));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobPayment getParcel() {
        return pacJobPayment$$0;
    }

    public static dev.ttx.api.model.PacJobPayment read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobPayment pacJobPayment$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobPayment$$4 = new dev.ttx.api.model.PacJobPayment();
            identityMap$$1.put(reservation$$0, pacJobPayment$$4);
            dev.ttx.api.model.PacJobPayment pacJobPayment$$3 = pacJobPayment$$4;
            identityMap$$1.put(identity$$1, pacJobPayment$$3);
            return pacJobPayment$$3;
        }
    }
}
