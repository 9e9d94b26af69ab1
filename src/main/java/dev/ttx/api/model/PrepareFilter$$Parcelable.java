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
public class PrepareFilter$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PrepareFilter>
{

    private dev.ttx.api.model.PrepareFilter prepareFilter$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PrepareFilter$$Parcelable> CREATOR = new Creator<PrepareFilter$$Parcelable>() {

        @Override
        public PrepareFilter$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PrepareFilter$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PrepareFilter$$Parcelable[] newArray(int size) {
            return new PrepareFilter$$Parcelable[size];
        }

    };

    public PrepareFilter$$Parcelable(dev.ttx.api.model.PrepareFilter prepareFilter$$2) {
        prepareFilter$$0 = prepareFilter$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(prepareFilter$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PrepareFilter prepareFilter$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(prepareFilter$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(prepareFilter$$1));
            if (prepareFilter$$1.areaList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(prepareFilter$$1.areaList.size());
                for (dev.ttx.api.model.PrepareFilter.Area area$$0 : prepareFilter$$1.areaList) {
                    dev.ttx.api.model.PrepareFilter$Area$$Parcelable.write(area$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (prepareFilter$$1.cellList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(prepareFilter$$1.cellList.size());
                for (dev.ttx.api.model.PrepareFilter.Cell cell$$0 : prepareFilter$$1.cellList) {
                    dev.ttx.api.model.PrepareFilter$Cell$$Parcelable.write(cell$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (prepareFilter$$1.roomList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(prepareFilter$$1.roomList.size());
                for (dev.ttx.api.model.PrepareFilter.Room room$$0 : prepareFilter$$1.roomList) {
                    dev.ttx.api.model.PrepareFilter$Room$$Parcelable.write(room$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PrepareFilter getParcel() {
        return prepareFilter$$0;
    }

    public static dev.ttx.api.model.PrepareFilter read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PrepareFilter prepareFilter$$4;
            int reservation$$0 = identityMap$$1.reserve();
            prepareFilter$$4 = new dev.ttx.api.model.PrepareFilter();
            identityMap$$1.put(reservation$$0, prepareFilter$$4);
            int int$$0 = parcel$$3.readInt();
            java.util.ArrayList<dev.ttx.api.model.PrepareFilter.Area> list$$0;
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new java.util.ArrayList<dev.ttx.api.model.PrepareFilter.Area>(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                    dev.ttx.api.model.PrepareFilter.Area area$$1 = dev.ttx.api.model.PrepareFilter$Area$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0.add(area$$1);
                }
            }
            prepareFilter$$4.areaList = list$$0;
            int int$$2 = parcel$$3.readInt();
            java.util.ArrayList<dev.ttx.api.model.PrepareFilter.Cell> list$$1;
            if (int$$2 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new java.util.ArrayList<dev.ttx.api.model.PrepareFilter.Cell>(int$$2);
                for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
                    dev.ttx.api.model.PrepareFilter.Cell cell$$1 = dev.ttx.api.model.PrepareFilter$Cell$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$1.add(cell$$1);
                }
            }
            prepareFilter$$4.cellList = list$$1;
            int int$$4 = parcel$$3.readInt();
            java.util.ArrayList<dev.ttx.api.model.PrepareFilter.Room> list$$2;
            if (int$$4 < 0) {
                list$$2 = null;
            } else {
                list$$2 = new java.util.ArrayList<dev.ttx.api.model.PrepareFilter.Room>(int$$4);
                for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
                    dev.ttx.api.model.PrepareFilter.Room room$$1 = dev.ttx.api.model.PrepareFilter$Room$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$2.add(room$$1);
                }
            }
            prepareFilter$$4.roomList = list$$2;
            dev.ttx.api.model.PrepareFilter prepareFilter$$3 = prepareFilter$$4;
            identityMap$$1.put(identity$$1, prepareFilter$$3);
            return prepareFilter$$3;
        }
    }
}
