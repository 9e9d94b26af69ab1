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
public class PacJobDirection$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobDirection>
{

    private dev.ttx.api.model.PacJobDirection pacJobDirection$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<PacJobDirection$$Parcelable> CREATOR = new Creator<PacJobDirection$$Parcelable>() {

        @Override
        public PacJobDirection$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new PacJobDirection$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PacJobDirection$$Parcelable[] newArray(int size) {
            return new PacJobDirection$$Parcelable[size];
        }

    };

    public PacJobDirection$$Parcelable(dev.ttx.api.model.PacJobDirection pacJobDirection$$2) {
        pacJobDirection$$0 = pacJobDirection$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pacJobDirection$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.PacJobDirection pacJobDirection$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJobDirection$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(pacJobDirection$$1));
            if (pacJobDirection$$1.directionList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJobDirection$$1.directionList.size());
                for (dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$0 : pacJobDirection$$1.directionList) {
                    dev.ttx.api.model.PacJobDirectionList$$Parcelable.write(pacJobDirectionList$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ttx.api.model.PacJobDirection getParcel() {
        return pacJobDirection$$0;
    }

    public static dev.ttx.api.model.PacJobDirection read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$1);
        } else {
            dev.ttx.api.model.PacJobDirection pacJobDirection$$4;
            int reservation$$0 = identityMap$$1.reserve();
            pacJobDirection$$4 = new dev.ttx.api.model.PacJobDirection();
            identityMap$$1.put(reservation$$0, pacJobDirection$$4);
            int int$$0 = parcel$$3.readInt();
            ArrayList<dev.ttx.api.model.PacJobDirectionList> list$$0;
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<dev.ttx.api.model.PacJobDirectionList>(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                    dev.ttx.api.model.PacJobDirectionList pacJobDirectionList$$1 = dev.ttx.api.model.PacJobDirectionList$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0.add(pacJobDirectionList$$1);
                }
            }
            pacJobDirection$$4.directionList = list$$0;
            dev.ttx.api.model.PacJobDirection pacJobDirection$$3 = pacJobDirection$$4;
            identityMap$$1.put(identity$$1, pacJobDirection$$3);
            return pacJobDirection$$3;
        }
    }
}
