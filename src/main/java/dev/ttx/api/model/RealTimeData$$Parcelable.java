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
public class RealTimeData$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.RealTimeData>
{

    private dev.ttx.api.model.RealTimeData realTimeData$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<RealTimeData$$Parcelable> CREATOR = new Creator<RealTimeData$$Parcelable>() {

        @Override
        public RealTimeData$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new RealTimeData$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public RealTimeData$$Parcelable[] newArray(int size) {
            return new RealTimeData$$Parcelable[size];
        }

    };

    public RealTimeData$$Parcelable(dev.ttx.api.model.RealTimeData realTimeData$$2) {
        realTimeData$$0 = realTimeData$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(realTimeData$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.RealTimeData realTimeData$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(realTimeData$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(realTimeData$$1));
            parcel$$1.writeString(realTimeData$$1.lng);
            parcel$$1.writeString(realTimeData$$1.objectIcon);
            parcel$$1.writeString(realTimeData$$1.number);
            parcel$$1.writeString(realTimeData$$1.objectIconDefault);
            parcel$$1.writeString(realTimeData$$1.province);
            parcel$$1.writeSerializable(realTimeData$$1.lastUpdate);
            parcel$$1.writeString(realTimeData$$1.name);
            parcel$$1.writeString(realTimeData$$1.imei);
            parcel$$1.writeLong(realTimeData$$1.id);
            parcel$$1.writeString(realTimeData$$1.asset);
            parcel$$1.writeString(realTimeData$$1.latlng);
            parcel$$1.writeString(realTimeData$$1.lat);
            parcel$$1.writeString(realTimeData$$1.status);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.RealTimeData getParcel() {
        return realTimeData$$0;
    }

    public static dev.ttx.api.model.RealTimeData read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.RealTimeData realTimeData$$4;
            int reservation$$0 = identityMap$$1.reserve();
            realTimeData$$4 = new dev.ttx.api.model.RealTimeData();
            identityMap$$1.put(reservation$$0, realTimeData$$4);
            realTimeData$$4.lng = parcel$$3.readString();
            realTimeData$$4.objectIcon = parcel$$3.readString();
            realTimeData$$4.number = parcel$$3.readString();
            realTimeData$$4.objectIconDefault = parcel$$3.readString();
            realTimeData$$4.province = parcel$$3.readString();
            realTimeData$$4.lastUpdate = ((Date) parcel$$3.readSerializable());
            realTimeData$$4.name = parcel$$3.readString();
            realTimeData$$4.imei = parcel$$3.readString();
            realTimeData$$4.id = parcel$$3.readLong();
            realTimeData$$4.asset = parcel$$3.readString();
            realTimeData$$4.latlng = parcel$$3.readString();
            realTimeData$$4.lat = parcel$$3.readString();
            realTimeData$$4.status = parcel$$3.readString();
            dev.ttx.api.model.RealTimeData realTimeData$$3 = realTimeData$$4;
            identityMap$$1.put(identity$$1, realTimeData$$3);
            return realTimeData$$3;
        }
    }
}
