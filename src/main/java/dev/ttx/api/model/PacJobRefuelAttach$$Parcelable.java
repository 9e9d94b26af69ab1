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
public class PacJobRefuelAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRefuelAttach>
{

    private dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobRefuelAttach$$Parcelable> CREATOR = new Creator<PacJobRefuelAttach$$Parcelable>() {

        @Override
        public PacJobRefuelAttach$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobRefuelAttach$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobRefuelAttach$$Parcelable[] newArray(int size) {
            return new PacJobRefuelAttach$$Parcelable[size];
        }

    };

    public PacJobRefuelAttach$$Parcelable(dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$2) {
        pacJobRefuelAttach$$0 = pacJobRefuelAttach$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobRefuelAttach$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobRefuelAttach$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobRefuelAttach$$1));
            parcel$$1.writeString(pacJobRefuelAttach$$1.path);
            parcel$$1.writeInt(pacJobRefuelAttach$$1.id);
            parcel$$1.writeInt(pacJobRefuelAttach$$1.type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobRefuelAttach getParcel() {
        return pacJobRefuelAttach$$0;
    }

    public static dev.ttx.api.model.PacJobRefuelAttach read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobRefuelAttach$$4 = new dev.ttx.api.model.PacJobRefuelAttach();
            identityMap$$1.put(reservation$$0, pacJobRefuelAttach$$4);
            pacJobRefuelAttach$$4.path = parcel$$3.readString();
            pacJobRefuelAttach$$4.id = parcel$$3.readInt();
            pacJobRefuelAttach$$4.type = parcel$$3.readInt();
            dev.ttx.api.model.PacJobRefuelAttach pacJobRefuelAttach$$3 = pacJobRefuelAttach$$4;
            identityMap$$1.put(identity$$1, pacJobRefuelAttach$$3);
            return pacJobRefuelAttach$$3;
        }
    }
}
