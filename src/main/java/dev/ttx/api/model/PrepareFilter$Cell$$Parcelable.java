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
public class PrepareFilter$Cell$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PrepareFilter.Cell>
{

    private dev.ttx.api.model.PrepareFilter.Cell cell$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PrepareFilter$Cell$$Parcelable> CREATOR = new Creator<PrepareFilter$Cell$$Parcelable>() {

        @Override
        public PrepareFilter$Cell$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PrepareFilter$Cell$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PrepareFilter$Cell$$Parcelable[] newArray(int size) {
            return new PrepareFilter$Cell$$Parcelable[size];
        }

    };

    public PrepareFilter$Cell$$Parcelable(dev.ttx.api.model.PrepareFilter.Cell cell$$2) {
        cell$$0 = cell$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(cell$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PrepareFilter.Cell cell$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(cell$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(cell$$1));
            parcel$$1.writeString(cell$$1.code);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PrepareFilter.Cell getParcel() {
        return cell$$0;
    }

    public static dev.ttx.api.model.PrepareFilter.Cell read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PrepareFilter.Cell cell$$4;
            int reservation$$0 = identityMap$$1.reserve();
            cell$$4 = new dev.ttx.api.model.PrepareFilter.Cell();
            identityMap$$1.put(reservation$$0, cell$$4);
            cell$$4.code = parcel$$3.readString();
            dev.ttx.api.model.PrepareFilter.Cell cell$$3 = cell$$4;
            identityMap$$1.put(identity$$1, cell$$3);
            return cell$$3;
        }
    }
}
