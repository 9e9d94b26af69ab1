/*
 * Lets a PrepareJobSaveChecked pass through an Android Parcel by writing its job and its product
 * list in a fixed order and reading them back in that same order. The wrapper's CREATOR and
 * writeToParcel create a fresh IdentityCollection for each pass and call the static read and write
 * methods. Those methods share the collection with PrepareJob$$Parcelable and
 * PrepareJobProduct$$Parcelable. Through it, an object that appears more than once in one parcel
 * is written in full only the first time and as its integer key afterwards.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.PrepareJob$$Parcelable;
import dev.ttx.api.model.PrepareJobProduct;
import dev.ttx.api.model.PrepareJobProduct$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class PrepareJobSaveChecked$$Parcelable
        implements Parcelable, ParcelWrapper<dev.ttx.api.model.customresponse.PrepareJobSaveChecked>
{
    /**
     * Instance held by this wrapper, set by the constructor and handed back by getParcel.
     */
    private dev.ttx.api.model.customresponse.PrepareJobSaveChecked prepareJobSaveChecked$$0;

    public static final Creator<dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable> CREATOR = new Creator<dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable>()
    {
        @SuppressWarnings("UnusedDeclaration")
        public dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable createFromParcel(Parcel parcel$$3)
        {
            // A new identity collection per unparcel keeps keys from separate parcels apart.
            return new dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable(dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @SuppressWarnings("UnusedDeclaration")
        public dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable[] newArray(int size)
        {
            return new dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable[size];
        }
    };

    public PrepareJobSaveChecked$$Parcelable(dev.ttx.api.model.customresponse.PrepareJobSaveChecked prepareJobSaveChecked$$2)
    {
        prepareJobSaveChecked$$0 = prepareJobSaveChecked$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        dev.ttx.api.model.customresponse.PrepareJobSaveChecked$$Parcelable.write(prepareJobSaveChecked$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(dev.ttx.api.model.customresponse.PrepareJobSaveChecked prepareJobSaveChecked$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0)
    {
        // -1 from getKey means this instance is new to the current write; a known key is written
        // alone and the fields are skipped.
        int identity$$0 = identityMap$$0.getKey(prepareJobSaveChecked$$1);
        if (identity$$0 != -1)
        {
            parcel$$1.writeInt(identity$$0);
        } else
        {
            // After the key, the record holds the PrepareJob record, then the product count or -1,
            // then each product.
            parcel$$1.writeInt(identityMap$$0.put(prepareJobSaveChecked$$1));
            // The job is written through its own wrapper with the same identity map, so how a null
            // job or a repeated job is handled is up to PrepareJob$$Parcelable.
            PrepareJob$$Parcelable.write(prepareJobSaveChecked$$1.prepareJob, parcel$$1, flags$$0, identityMap$$0);
            if (prepareJobSaveChecked$$1.prepareJobProductList == null)
            {
                // Keeps null apart from an empty list, which writes 0 and no elements.
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(prepareJobSaveChecked$$1.prepareJobProductList.size());
                for (PrepareJobProduct prepareJobProduct$$0 : prepareJobSaveChecked$$1.prepareJobProductList)
                {
                    PrepareJobProduct$$Parcelable.write(prepareJobProduct$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public dev.ttx.api.model.customresponse.PrepareJobSaveChecked getParcel()
    {
        return prepareJobSaveChecked$$0;
    }

    public static dev.ttx.api.model.customresponse.PrepareJobSaveChecked read(Parcel parcel$$2, IdentityCollection identityMap$$1)
    {
        // A key already in the map means this object was rebuilt earlier in the parcel, so it is
        // returned without reading any fields.
        int identity$$1 = parcel$$2.readInt();
        if (identityMap$$1.containsKey(identity$$1))
        {
            // A reserved but unfilled key means the object is still under construction higher in
            // the call chain.
            if (identityMap$$1.isReserved(identity$$1)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (dev.ttx.api.model.customresponse.PrepareJobSaveChecked) identityMap$$1.get(identity$$1);
        } else
        {
            // Registering the bare instance under a reserved key before nested objects are read
            // lets those objects refer back to it.
            int key$$0 = identityMap$$1.reserve();
            dev.ttx.api.model.customresponse.PrepareJobSaveChecked prepareJobSaveChecked$$3 = new dev.ttx.api.model.customresponse.PrepareJobSaveChecked();
            identityMap$$1.put(key$$0, prepareJobSaveChecked$$3);
            PrepareJob prepareJob$$0 = PrepareJob$$Parcelable.read(parcel$$2, identityMap$$1);
            prepareJobSaveChecked$$3.prepareJob = prepareJob$$0;
            // A count of 3, for example, reads three products in order; -1 yields a null list
            // instead of an empty one.
            int int$$0 = parcel$$2.readInt();
            ArrayList<PrepareJobProduct> list$$0;
            if (int$$0 < 0)
            {
                list$$0 = null;
            } else
            {
                list$$0 = new ArrayList<PrepareJobProduct>(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1++)
                {
                    PrepareJobProduct prepareJobProduct$$1 = PrepareJobProduct$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$0.add(prepareJobProduct$$1);
                }
            }
            prepareJobSaveChecked$$3.prepareJobProductList = list$$0;
            dev.ttx.api.model.customresponse.PrepareJobSaveChecked prepareJobSaveChecked$$2 = prepareJobSaveChecked$$3;
            // Maps the parcel's identity key to the built object, so a later occurrence of that
            // key in the same parcel returns this instance.
            identityMap$$1.put(identity$$1, prepareJobSaveChecked$$2);
            return prepareJobSaveChecked$$2;
        }
    }
}
