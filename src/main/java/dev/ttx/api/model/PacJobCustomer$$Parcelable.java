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
public class PacJobCustomer$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobCustomer>
{

    private dev.ttx.api.model.PacJobCustomer pacJobCustomer$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobCustomer$$Parcelable> CREATOR = new Creator<PacJobCustomer$$Parcelable>() {

        @Override
        public PacJobCustomer$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobCustomer$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobCustomer$$Parcelable[] newArray(int size) {
            return new PacJobCustomer$$Parcelable[size];
        }

    };

    public PacJobCustomer$$Parcelable(dev.ttx.api.model.PacJobCustomer pacJobCustomer$$2) {
        pacJobCustomer$$0 = pacJobCustomer$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobCustomer$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobCustomer pacJobCustomer$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobCustomer$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobCustomer$$1));
            parcel$$1.writeString(pacJobCustomer$$1.customerFirstName);
            parcel$$1.writeString(pacJobCustomer$$1.customerLastName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobCustomer getParcel() {
        return pacJobCustomer$$0;
    }

    public static dev.ttx.api.model.PacJobCustomer read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobCustomer pacJobCustomer$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobCustomer$$4 = new dev.ttx.api.model.PacJobCustomer();
            identityMap$$1.put(reservation$$0, pacJobCustomer$$4);
            pacJobCustomer$$4.customerFirstName = parcel$$3.readString();
            pacJobCustomer$$4.customerLastName = parcel$$3.readString();
            dev.ttx.api.model.PacJobCustomer pacJobCustomer$$3 = pacJobCustomer$$4;
            identityMap$$1.put(identity$$1, pacJobCustomer$$3);
            return pacJobCustomer$$3;
        }
    }
}
