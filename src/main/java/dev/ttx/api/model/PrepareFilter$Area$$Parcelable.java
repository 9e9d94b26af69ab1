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
public class PrepareFilter$Area$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PrepareFilter.Area>
{

    private dev.ttx.api.model.PrepareFilter.Area area$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PrepareFilter$Area$$Parcelable> CREATOR = new Creator<PrepareFilter$Area$$Parcelable>() {

        @Override
        public PrepareFilter$Area$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PrepareFilter$Area$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PrepareFilter$Area$$Parcelable[] newArray(int size) {
            return new PrepareFilter$Area$$Parcelable[size];
        }

    };

    public PrepareFilter$Area$$Parcelable(dev.ttx.api.model.PrepareFilter.Area area$$2) {
        area$$0 = area$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(area$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PrepareFilter.Area area$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(area$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(area$$1));
            parcel$$1.writeString(area$$1.code);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PrepareFilter.Area getParcel() {
        return area$$0;
    }

    public static dev.ttx.api.model.PrepareFilter.Area read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PrepareFilter.Area area$$4;
            int reservation$$0 = identityMap$$1.reserve();
            area$$4 = new dev.ttx.api.model.PrepareFilter.Area();
            identityMap$$1.put(reservation$$0, area$$4);
            area$$4.code = parcel$$3.readString();
            dev.ttx.api.model.PrepareFilter.Area area$$3 = area$$4;
            identityMap$$1.put(identity$$1, area$$3);
            return area$$3;
        }
    }
}
