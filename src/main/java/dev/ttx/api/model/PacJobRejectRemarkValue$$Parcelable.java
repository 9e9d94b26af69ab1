package dev.ttx.api.model;

import java.util.Date;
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
public class PacJobRejectRemarkValue$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRejectRemarkValue>
{

    private dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobRejectRemarkValue$$Parcelable> CREATOR = new Creator<PacJobRejectRemarkValue$$Parcelable>() {

        @Override
        public PacJobRejectRemarkValue$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobRejectRemarkValue$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobRejectRemarkValue$$Parcelable[] newArray(int size) {
            return new PacJobRejectRemarkValue$$Parcelable[size];
        }

    };

    public PacJobRejectRemarkValue$$Parcelable(dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue$$2) {
        pacJobRejectRemarkValue$$0 = pacJobRejectRemarkValue$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobRejectRemarkValue$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobRejectRemarkValue$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobRejectRemarkValue$$1));
            parcel$$1.writeSerializable(pacJobRejectRemarkValue$$1.valueTime);
            parcel$$1.writeString(pacJobRejectRemarkValue$$1.rejectDetail);
            parcel$$1.writeString(pacJobRejectRemarkValue$$1.rejectName);
            parcel$$1.writeString(pacJobRejectRemarkValue$$1.valueRemark);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobRejectRemarkValue getParcel() {
        return pacJobRejectRemarkValue$$0;
    }

    public static dev.ttx.api.model.PacJobRejectRemarkValue read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobRejectRemarkValue$$4 = new dev.ttx.api.model.PacJobRejectRemarkValue();
            identityMap$$1.put(reservation$$0, pacJobRejectRemarkValue$$4);
            pacJobRejectRemarkValue$$4.valueTime = ((Date) parcel$$3.readSerializable());
            pacJobRejectRemarkValue$$4.rejectDetail = parcel$$3.readString();
            pacJobRejectRemarkValue$$4.rejectName = parcel$$3.readString();
            pacJobRejectRemarkValue$$4.valueRemark = parcel$$3.readString();
            dev.ttx.api.model.PacJobRejectRemarkValue pacJobRejectRemarkValue$$3 = pacJobRejectRemarkValue$$4;
            identityMap$$1.put(identity$$1, pacJobRejectRemarkValue$$3);
            return pacJobRejectRemarkValue$$3;
        }
    }
}
