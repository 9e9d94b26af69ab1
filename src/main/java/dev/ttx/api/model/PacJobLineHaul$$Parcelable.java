package dev.ttx.api.model;

import java.util.ArrayList;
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
public class PacJobLineHaul$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobLineHaul>
{

    private dev.ttx.api.model.PacJobLineHaul pacJobLineHaul$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobLineHaul$$Parcelable> CREATOR = new Creator<PacJobLineHaul$$Parcelable>() {

        @Override
        public PacJobLineHaul$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobLineHaul$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobLineHaul$$Parcelable[] newArray(int size) {
            return new PacJobLineHaul$$Parcelable[size];
        }

    };

    public PacJobLineHaul$$Parcelable(dev.ttx.api.model.PacJobLineHaul pacJobLineHaul$$2) {
        pacJobLineHaul$$0 = pacJobLineHaul$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobLineHaul$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobLineHaul pacJobLineHaul$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobLineHaul$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobLineHaul$$1));
            parcel$$1.writeInt(pacJobLineHaul$$1.hubId);
            parcel$$1.writeSerializable(pacJobLineHaul$$1.createdDate);
            parcel$$1.writeSerializable(pacJobLineHaul$$1.signatureDateReceive);
            if (pacJobLineHaul$$1.pacJobLineHaulProductList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobLineHaul$$1.pacJobLineHaulProductList.size());
                for (dev.ttx.api.model.PacJobLineHaulProduct pacJobLineHaulProduct$$0 : pacJobLineHaul$$1.pacJobLineHaulProductList) {
                    dev.ttx.api.model.PacJobLineHaulProduct$$Parcelable.write(pacJobLineHaulProduct$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeSerializable(pacJobLineHaul$$1.signatureDatePickup);
            parcel$$1.writeString(pacJobLineHaul$$1.objectNumber);
            parcel$$1.writeString(pacJobLineHaul$$1.hubName);
            parcel$$1.writeInt(pacJobLineHaul$$1.id);
            parcel$$1.writeString(pacJobLineHaul$$1.docNo);
            parcel$$1.writeInt(pacJobLineHaul$$1.objectId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobLineHaul getParcel() {
        return pacJobLineHaul$$0;
    }

    public static dev.ttx.api.model.PacJobLineHaul read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobLineHaul pacJobLineHaul$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobLineHaul$$4 = new dev.ttx.api.model.PacJobLineHaul();
            identityMap$$1.put(reservation$$0, pacJobLineHaul$$4);
            pacJobLineHaul$$4.hubId = parcel$$3.readInt();
            pacJobLineHaul$$4.createdDate = ((java.util.Date) parcel$$3.readSerializable());
            pacJobLineHaul$$4.signatureDateReceive = ((java.util.Date) parcel$$3.readSerializable());
            int int$$0 = parcel$$3.readInt();
            ArrayList<dev.ttx.api.model.PacJobLineHaulProduct> list$$0;
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<dev.ttx.api.model.PacJobLineHaulProduct>(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                    dev.ttx.api.model.PacJobLineHaulProduct pacJobLineHaulProduct$$1 = dev.ttx.api.model.PacJobLineHaulProduct$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0.add(pacJobLineHaulProduct$$1);
                }
            }
            pacJobLineHaul$$4.pacJobLineHaulProductList = list$$0;
            pacJobLineHaul$$4.signatureDatePickup = ((java.util.Date) parcel$$3.readSerializable());
            pacJobLineHaul$$4.objectNumber = parcel$$3.readString();
            pacJobLineHaul$$4.hubName = parcel$$3.readString();
            pacJobLineHaul$$4.id = parcel$$3.readInt();
            pacJobLineHaul$$4.docNo = parcel$$3.readString();
            pacJobLineHaul$$4.objectId = parcel$$3.readInt();
            dev.ttx.api.model.PacJobLineHaul pacJobLineHaul$$3 = pacJobLineHaul$$4;
            identityMap$$1.put(identity$$1, pacJobLineHaul$$3);
            return pacJobLineHaul$$3;
        }
    }
}
