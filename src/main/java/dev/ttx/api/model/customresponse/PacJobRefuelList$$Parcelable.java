/*
 * Wraps a PacJobRefuelList so it can travel in an Android Parcel: its fields are flattened one by
 * one into the parcel and rebuilt in the same order. CREATOR and writeToParcel each start a fresh
 * IdentityCollection and hand off to the static read and write methods. Those methods pass the
 * collection down to PacJobRefuel$$Parcelable, so an object seen twice in one parcel is written in
 * full once and referred to by its integer key after that. write and read must keep exactly the
 * same field order, or every value after the first mismatch is misread.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobRefuel$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class PacJobRefuelList$$Parcelable
        implements Parcelable, ParcelWrapper<dev.ttx.api.model.customresponse.PacJobRefuelList>
{
    /**
     * The wrapped object, set by the constructor and returned by getParcel.
     */
    private dev.ttx.api.model.customresponse.PacJobRefuelList pacJobRefuelList$$0;

    public static final Creator<dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable> CREATOR = new Creator<dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable>()
    {
        @SuppressWarnings("UnusedDeclaration")
        public dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable createFromParcel(Parcel parcel$$4)
        {
            // Each top-level unparcel gets its own identity collection, so keys from one parcel
            // never resolve against objects from another.
            return new dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable(dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable.read(parcel$$4, new IdentityCollection()));
        }

        @SuppressWarnings("UnusedDeclaration")
        public dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable[] newArray(int size)
        {
            return new dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable[size];
        }
    };

    public PacJobRefuelList$$Parcelable(dev.ttx.api.model.customresponse.PacJobRefuelList pacJobRefuelList$$2)
    {
        pacJobRefuelList$$0 = pacJobRefuelList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        dev.ttx.api.model.customresponse.PacJobRefuelList$$Parcelable.write(pacJobRefuelList$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.PacJobRefuelList pacJobRefuelList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0)
    {
        // getKey returns -1 when this object has not yet been written in the current pass; any
        // other value means only the key is emitted, and the reader resolves it from its own map.
        int identity$$0 = identityMap$$0.getKey(pacJobRefuelList$$1);
        if (identity$$0 != -1)
        {
            parcel$$1.writeInt(identity$$0);
        } else
        {
            // put assigns the key the reader will look up. The fields follow in this order: list
            // size or -1, each element, hasMoreData, dataTotal, success, error.
            parcel$$1.writeInt(identityMap$$0.put(pacJobRefuelList$$1));
            if (pacJobRefuelList$$1.data == null)
            {
                // -1 marks a null list, which stays distinct from an empty list written as size 0
                // with no elements.
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(pacJobRefuelList$$1.data.size());
                for (PacJobRefuel pacJobRefuel$$0 : pacJobRefuelList$$1.data)
                {
                    PacJobRefuel$$Parcelable.write(pacJobRefuel$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // dataTotal, success and error are not declared in PacJobRefuelList, so they are
            // inherited from its BaseResponse parent.
            parcel$$1.writeInt(pacJobRefuelList$$1.hasMoreData ? 1 : 0);
            parcel$$1.writeLong(pacJobRefuelList$$1.dataTotal);
            // success is a nullable Boolean, so a presence int comes first: null writes only -1,
            // while true writes two ints, 1 then 1.
            if (pacJobRefuelList$$1.success == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(pacJobRefuelList$$1.success ? 1 : 0);
            }
            parcel$$1.writeString(pacJobRefuelList$$1.error);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public dev.ttx.api.model.customresponse.PacJobRefuelList getParcel()
    {
        return pacJobRefuelList$$0;
    }

    public static dev.ttx.api.model.customresponse.PacJobRefuelList read(Parcel parcel$$3, IdentityCollection identityMap$$1)
    {
        // The first int is the identity key; if it is already mapped, the object was built earlier
        // in this parcel and is returned without reading any fields again.
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1))
        {
            // A key that is reserved but not yet filled means the object is still being built
            // further up the call chain.
            if (identityMap$$1.isReserved(identity$$1)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (dev.ttx.api.model.customresponse.PacJobRefuelList) identityMap$$1.get(identity$$1);
        } else
        {
            // The empty instance is registered before its children are read, so a PacJobRefuel
            // that points back to this list gets the same instance rather than a copy.
            int key$$0 = identityMap$$1.reserve();
            dev.ttx.api.model.customresponse.PacJobRefuelList pacJobRefuelList$$3 = new dev.ttx.api.model.customresponse.PacJobRefuelList();
            identityMap$$1.put(key$$0, pacJobRefuelList$$3);
            int int$$0 = parcel$$3.readInt();
            ArrayList<PacJobRefuel> list$$0;
            // Any negative count restores null; a count of 2, for example, reads two PacJobRefuel
            // entries through the shared map.
            if (int$$0 < 0)
            {
                list$$0 = null;
            } else
            {
                list$$0 = new ArrayList<PacJobRefuel>(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1++)
                {
                    PacJobRefuel pacJobRefuel$$1 = PacJobRefuel$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0.add(pacJobRefuel$$1);
                }
            }
            pacJobRefuelList$$3.data = list$$0;
            pacJobRefuelList$$3.hasMoreData = parcel$$3.readInt() == 1;
            pacJobRefuelList$$3.dataTotal = parcel$$3.readLong();
            // Any nonnegative presence marker counts as present, which matches the 1 written for a
            // non-null success.
            boolean present$$0 = parcel$$3.readInt() >= 0;
            pacJobRefuelList$$3.success = ((Boolean) (present$$0 ? Boolean.valueOf(parcel$$3.readInt() == 1) : null));
            pacJobRefuelList$$3.error = parcel$$3.readString();
            dev.ttx.api.model.customresponse.PacJobRefuelList pacJobRefuelList$$2 = pacJobRefuelList$$3;
            // Stores the finished object under the key taken from the parcel, so later references
            // to that key resolve to it.
            identityMap$$1.put(identity$$1, pacJobRefuelList$$2);
            return pacJobRefuelList$$2;
        }
    }
}
