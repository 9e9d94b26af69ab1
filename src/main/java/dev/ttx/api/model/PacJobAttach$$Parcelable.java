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
public class PacJobAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobAttach>
{

    private dev.ttx.api.model.PacJobAttach pacJobAttach$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobAttach$$Parcelable> CREATOR = new Creator<PacJobAttach$$Parcelable>() {

        @Override
        public PacJobAttach$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobAttach$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobAttach$$Parcelable[] newArray(int size) {
            return new PacJobAttach$$Parcelable[size];
        }

    };

    public PacJobAttach$$Parcelable(dev.ttx.api.model.PacJobAttach pacJobAttach$$2) {
        pacJobAttach$$0 = pacJobAttach$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobAttach$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobAttach pacJobAttach$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobAttach$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobAttach$$1));
            parcel$$1.writeString(pacJobAttach$$1.path);
            parcel$$1.writeString(pacJobAttach$$1.name);
            parcel$$1.writeInt(pacJobAttach$$1.pacId);
            parcel$$1.writeInt(pacJobAttach$$1.attachId);
            parcel$$1.writeInt(pacJobAttach$$1.type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobAttach getParcel() {
        return pacJobAttach$$0;
    }

    public static dev.ttx.api.model.PacJobAttach read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobAttach pacJobAttach$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobAttach$$4 = new dev.ttx.api.model.PacJobAttach();
            identityMap$$1.put(reservation$$0, pacJobAttach$$4);
            pacJobAttach$$4.path = parcel$$3.readString();
            pacJobAttach$$4.name = parcel$$3.readString();
            pacJobAttach$$4.pacId = parcel$$3.readInt();
            pacJobAttach$$4.attachId = parcel$$3.readInt();
            pacJobAttach$$4.type = parcel$$3.readInt();
            dev.ttx.api.model.PacJobAttach pacJobAttach$$3 = pacJobAttach$$4;
            identityMap$$1.put(identity$$1, pacJobAttach$$3);
            return pacJobAttach$$3;
        }
    }
}
