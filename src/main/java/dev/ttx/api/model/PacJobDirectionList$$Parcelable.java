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
public class PacJobDirectionList$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobDirectionList>
{

    private dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobDirectionList$$Parcelable> CREATOR = new Creator<PacJobDirectionList$$Parcelable>() {

        @Override
        public PacJobDirectionList$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobDirectionList$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobDirectionList$$Parcelable[] newArray(int size) {
            return new PacJobDirectionList$$Parcelable[size];
        }

    };

    public PacJobDirectionList$$Parcelable(dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$2) {
        pacJobDirectionList$$0 = pacJobDirectionList$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobDirectionList$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobDirectionList$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobDirectionList$$1));
            parcel$$1.writeInt(pacJobDirectionList$$1.directionListOrder);
            parcel$$1.writeInt(pacJobDirectionList$$1.directionId);
            parcel$$1.writeString(pacJobDirectionList$$1.directionLatLng);
            parcel$$1.writeInt(pacJobDirectionList$$1.directionCheckIn);
            parcel$$1.writeString(pacJobDirectionList$$1.directionAddress);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobDirectionList getParcel() {
        return pacJobDirectionList$$0;
    }

    public static dev.ttx.api.model.PacJobDirectionList read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobDirectionList$$4 = new dev.ttx.api.model.PacJobDirectionList();
            identityMap$$1.put(reservation$$0, pacJobDirectionList$$4);
            pacJobDirectionList$$4.directionListOrder = parcel$$3.readInt();
            pacJobDirectionList$$4.directionId = parcel$$3.readInt();
            pacJobDirectionList$$4.directionLatLng = parcel$$3.readString();
            pacJobDirectionList$$4.directionCheckIn = parcel$$3.readInt();
            pacJobDirectionList$$4.directionAddress = parcel$$3.readString();
            dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$3 = pacJobDirectionList$$4;
            identityMap$$1.put(identity$$1, pacJobDirectionList$$3);
            return pacJobDirectionList$$3;
        }
    }
}
