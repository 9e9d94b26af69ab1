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
public class PacJobRejectRemark$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRejectRemark>
{

    private dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobRejectRemark$$Parcelable> CREATOR = new Creator<PacJobRejectRemark$$Parcelable>() {

        @Override
        public PacJobRejectRemark$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobRejectRemark$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobRejectRemark$$Parcelable[] newArray(int size) {
            return new PacJobRejectRemark$$Parcelable[size];
        }

    };

    public PacJobRejectRemark$$Parcelable(dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark$$2) {
        pacJobRejectRemark$$0 = pacJobRejectRemark$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobRejectRemark$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobRejectRemark$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobRejectRemark$$1));
            parcel$$1.writeString(pacJobRejectRemark$$1.name);
            parcel$$1.writeInt(pacJobRejectRemark$$1.id);
            parcel$$1.writeString(pacJobRejectRemark$$1.detail);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobRejectRemark getParcel() {
        return pacJobRejectRemark$$0;
    }

    public static dev.ttx.api.model.PacJobRejectRemark read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobRejectRemark$$4 = new dev.ttx.api.model.PacJobRejectRemark();
            identityMap$$1.put(reservation$$0, pacJobRejectRemark$$4);
            pacJobRejectRemark$$4.name = parcel$$3.readString();
            pacJobRejectRemark$$4.id = parcel$$3.readInt();
            pacJobRejectRemark$$4.detail = parcel$$3.readString();
            dev.ttx.api.model.PacJobRejectRemark pacJobRejectRemark$$3 = pacJobRejectRemark$$4;
            identityMap$$1.put(identity$$1, pacJobRejectRemark$$3);
            return pacJobRejectRemark$$3;
        }
    }
}
