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
public class PrepareJobProduct$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PrepareJobProduct>
{

    private dev.ttx.api.model.PrepareJobProduct prepareJobProduct$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PrepareJobProduct$$Parcelable> CREATOR = new Creator<PrepareJobProduct$$Parcelable>() {

        @Override
        public PrepareJobProduct$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PrepareJobProduct$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PrepareJobProduct$$Parcelable[] newArray(int size) {
            return new PrepareJobProduct$$Parcelable[size];
        }

    };

    public PrepareJobProduct$$Parcelable(dev.ttx.api.model.PrepareJobProduct prepareJobProduct$$2) {
        prepareJobProduct$$0 = prepareJobProduct$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(prepareJobProduct$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PrepareJobProduct prepareJobProduct$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(prepareJobProduct$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(prepareJobProduct$$1));
            parcel$$1.writeInt((prepareJobProduct$$1.newChecked? 1 : 0));
            parcel$$1.writeString(prepareJobProduct$$1.expire);
            parcel$$1.writeInt(prepareJobProduct$$1.qty);
            parcel$$1.writeString(prepareJobProduct$$1.checkedBy);
            parcel$$1.writeString(prepareJobProduct$$1.description);
            if (prepareJobProduct$$1.pacId == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(prepareJobProduct$$1.pacId);
            }
            if (prepareJobProduct$$1.id == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(prepareJobProduct$$1.id);
            }
            parcel$$1.writeSerializable(prepareJobProduct$$1.checkedTime);
            parcel$$1.writeInt(prepareJobProduct$$1.idx);
            parcel$$1.writeString(prepareJobProduct$$1.barcode);
            parcel$$1.writeString(prepareJobProduct$$1.partNo);
            parcel$$1.writeString(prepareJobProduct$$1.siteCell);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PrepareJobProduct getParcel() {
        return prepareJobProduct$$0;
    }

    public static dev.ttx.api.model.PrepareJobProduct read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PrepareJobProduct prepareJobProduct$$4;
            int reservation$$0 = identityMap$$1.reserve();
            prepareJobProduct$$4 = new dev.ttx.api.model.PrepareJobProduct();
            identityMap$$1.put(reservation$$0, prepareJobProduct$$4);
            prepareJobProduct$$4.newChecked = (parcel$$3.readInt() == 1);
            prepareJobProduct$$4.expire = parcel$$3.readString();
            prepareJobProduct$$4.qty = parcel$$3.readInt();
            prepareJobProduct$$4.checkedBy = parcel$$3.readString();
            prepareJobProduct$$4.description = parcel$$3.readString();
            int int$$0 = parcel$$3.readInt();
            java.lang.Integer integer$$0;
            if (int$$0 < 0) {
                integer$$0 = null;
            } else {
                integer$$0 = parcel$$3.readInt();
            }
            prepareJobProduct$$4.pacId = integer$$0;
            int int$$1 = parcel$$3.readInt();
            java.lang.Integer integer$$1;
            if (int$$1 < 0) {
                integer$$1 = null;
            } else {
                integer$$1 = parcel$$3.readInt();
            }
            prepareJobProduct$$4.id = integer$$1;
            prepareJobProduct$$4.checkedTime = ((Date) parcel$$3.readSerializable());
            prepareJobProduct$$4.idx = parcel$$3.readInt();
            prepareJobProduct$$4.barcode = parcel$$3.readString();
            prepareJobProduct$$4.partNo = parcel$$3.readString();
            prepareJobProduct$$4.siteCell = parcel$$3.readString();
            dev.ttx.api.model.PrepareJobProduct prepareJobProduct$$3 = prepareJobProduct$$4;
            identityMap$$1.put(identity$$1, prepareJobProduct$$3);
            return prepareJobProduct$$3;
        }
    }
}
