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
public class PrepareJob$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PrepareJob>
{

    private dev.ttx.api.model.PrepareJob prepareJob$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PrepareJob$$Parcelable> CREATOR = new Creator<PrepareJob$$Parcelable>() {

        @Override
        public PrepareJob$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PrepareJob$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PrepareJob$$Parcelable[] newArray(int size) {
            return new PrepareJob$$Parcelable[size];
        }

    };

    public PrepareJob$$Parcelable(dev.ttx.api.model.PrepareJob prepareJob$$2) {
        prepareJob$$0 = prepareJob$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(prepareJob$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PrepareJob prepareJob$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(prepareJob$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(prepareJob$$1));
            parcel$$1.writeString(prepareJob$$1.customerAddress);
            parcel$$1.writeSerializable(prepareJob$$1.acceptDate);
            parcel$$1.writeInt(prepareJob$$1.productSumQty);
            parcel$$1.writeString(prepareJob$$1.acceptBy);
            parcel$$1.writeString(prepareJob$$1.acceptByName);
            parcel$$1.writeString(prepareJob$$1.orderNo);
            parcel$$1.writeString(prepareJob$$1.ownerName);
            if (prepareJob$$1.id == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(prepareJob$$1.id);
            }
            parcel$$1.writeInt(prepareJob$$1.idx);
            parcel$$1.writeString(prepareJob$$1.customerName);
            parcel$$1.writeInt(prepareJob$$1.status);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PrepareJob getParcel() {
        return prepareJob$$0;
    }

    public static dev.ttx.api.model.PrepareJob read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PrepareJob prepareJob$$4;
            int reservation$$0 = identityMap$$1.reserve();
            prepareJob$$4 = new dev.ttx.api.model.PrepareJob();
            identityMap$$1.put(reservation$$0, prepareJob$$4);
            prepareJob$$4.customerAddress = parcel$$3.readString();
            prepareJob$$4.acceptDate = ((Date) parcel$$3.readSerializable());
            prepareJob$$4.productSumQty = parcel$$3.readInt();
            prepareJob$$4.acceptBy = parcel$$3.readString();
            prepareJob$$4.acceptByName = parcel$$3.readString();
            prepareJob$$4.orderNo = parcel$$3.readString();
            prepareJob$$4.ownerName = parcel$$3.readString();
            int int$$0 = parcel$$3.readInt();
            Integer integer$$0;
            if (int$$0 < 0) {
                integer$$0 = null;
            } else {
                integer$$0 = parcel$$3.readInt();
            }
            prepareJob$$4.id = integer$$0;
            prepareJob$$4.idx = parcel$$3.readInt();
            prepareJob$$4.customerName = parcel$$3.readString();
            prepareJob$$4.status = parcel$$3.readInt();
            dev.ttx.api.model.PrepareJob prepareJob$$3 = prepareJob$$4;
            identityMap$$1.put(identity$$1, prepareJob$$3);
            return prepareJob$$3;
        }
    }
}
