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
public class PacJobOptionValue$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobOptionValue>
{

    private dev.ttx.api.model.PacJobOptionValue pacJobOptionValue$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobOptionValue$$Parcelable> CREATOR = new Creator<PacJobOptionValue$$Parcelable>() {

        @Override
        public PacJobOptionValue$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobOptionValue$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobOptionValue$$Parcelable[] newArray(int size) {
            return new PacJobOptionValue$$Parcelable[size];
        }

    };

    public PacJobOptionValue$$Parcelable(dev.ttx.api.model.PacJobOptionValue pacJobOptionValue$$2) {
        pacJobOptionValue$$0 = pacJobOptionValue$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobOptionValue$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobOptionValue pacJobOptionValue$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobOptionValue$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobOptionValue$$1));
            parcel$$1.writeString(pacJobOptionValue$$1.optionValue);
            parcel$$1.writeInt(pacJobOptionValue$$1.zoneId);
            parcel$$1.writeInt(pacJobOptionValue$$1.optionId);
            parcel$$1.writeInt(pacJobOptionValue$$1.pacId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobOptionValue getParcel() {
        return pacJobOptionValue$$0;
    }

    public static dev.ttx.api.model.PacJobOptionValue read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobOptionValue pacJobOptionValue$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobOptionValue$$4 = new dev.ttx.api.model.PacJobOptionValue();
            identityMap$$1.put(reservation$$0, pacJobOptionValue$$4);
            pacJobOptionValue$$4.optionValue = parcel$$3.readString();
            pacJobOptionValue$$4.zoneId = parcel$$3.readInt();
            pacJobOptionValue$$4.optionId = parcel$$3.readInt();
            pacJobOptionValue$$4.pacId = parcel$$3.readInt();
            dev.ttx.api.model.PacJobOptionValue pacJobOptionValue$$3 = pacJobOptionValue$$4;
            identityMap$$1.put(identity$$1, pacJobOptionValue$$3);
            return pacJobOptionValue$$3;
        }
    }
}
