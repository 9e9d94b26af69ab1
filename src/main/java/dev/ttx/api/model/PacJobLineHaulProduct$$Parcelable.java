/*
 * Carries a PacJobLineHaulProduct through an Android Parcel by writing its fields in a fixed order
 * and reading them back in that same order. writeToParcel and CREATOR each start a new
 * IdentityCollection and pass it to the static write and read methods. Every object in the stream
 * is preceded by an integer key, and an object met again in the same pass is written as its key
 * alone. read consumes values by position, so the field sequence in write and read must match
 * exactly. Adding, dropping or reordering a field on one side only shifts every value after it.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobLineHaulProduct$$Parcelable implements Parcelable, ParcelWrapper<PacJobLineHaulProduct>
{
	/**
	 * The wrapped instance. writeToParcel serializes it, and getParcel returns this same
	 * reference.
	 */
	private PacJobLineHaulProduct PacJobLineHaulProduct$$0;

	public PacJobLineHaulProduct$$Parcelable(PacJobLineHaulProduct PacJobLineHaulProduct$$2)
	{
		PacJobLineHaulProduct$$0 = PacJobLineHaulProduct$$2;
	}

	public void writeToParcel(Parcel parcel$$0, int flags)
	{
		// A new collection for each call means repeats are only detected within this one write.
		// Writing the same object in two separate calls stores its full fields both times.
		write(PacJobLineHaulProduct$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(PacJobLineHaulProduct PacJobLineHaulProduct$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap)
	{
		// getKey gives -1 for an object not yet seen in this pass; any other value is the key it
		// was given earlier.
		int identity = identityMap.getKey(PacJobLineHaulProduct$$1);
		if (identity != -1)
		{
			// For a repeat, only the key goes out, so the reader must already have rebuilt the
			// object under that key earlier in the stream.
			parcel$$1.writeInt(identity);
		}
		else
		{
			// put registers the object and returns its new key. That key is written before the
			// fields so read can tell a first occurrence from a repeat.
			parcel$$1.writeInt(identityMap.put(PacJobLineHaulProduct$$1));
			parcel$$1.writeString(PacJobLineHaulProduct$$1.orderNo);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productBrand);
			// Date fields go through writeSerializable, which can carry null; the int and boolean
			// fields cannot be null.
			parcel$$1.writeSerializable(PacJobLineHaulProduct$$1.dueDate);
			parcel$$1.writeInt(PacJobLineHaulProduct$$1.detailId);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productNumber);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productReferInv);
			// Booleans are stored as 1 or 0, and read maps exactly 1 back to true.
			parcel$$1.writeInt(PacJobLineHaulProduct$$1.isNewChecked ? 1 : 0);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productName);
			parcel$$1.writeInt(PacJobLineHaulProduct$$1.lineHaulId);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productReceiveScanBy);
			parcel$$1.writeInt(PacJobLineHaulProduct$$1.activeStatus);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productBarcode);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.customerFirstName);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productPickupScanBy);
			parcel$$1.writeSerializable(PacJobLineHaulProduct$$1.productReceiveScanTime);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.transportOrderNo);
			parcel$$1.writeSerializable(PacJobLineHaulProduct$$1.productPickupScanTime);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.customerLastName);
			parcel$$1.writeString(PacJobLineHaulProduct$$1.productModels);
			parcel$$1.writeInt(PacJobLineHaulProduct$$1.isNewScan ? 1 : 0);
		}
	}

	public int describeContents()
	{
		return 0;
	}

	public PacJobLineHaulProduct getParcel()
	{
		return PacJobLineHaulProduct$$0;
	}

	/**
	 * Android uses CREATOR to rebuild the wrapper from a Parcel; newArray only allocates an array
	 * of nulls.
	 */
	public static final Parcelable.Creator<PacJobLineHaulProduct$$Parcelable> CREATOR = new Parcelable.Creator<PacJobLineHaulProduct$$Parcelable>()
	{
		public PacJobLineHaulProduct$$Parcelable createFromParcel(Parcel parcel$$2)
		{
			// The new collection mirrors the one in writeToParcel, so the keys read back line up
			// with the keys that were written.
			return new PacJobLineHaulProduct$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		public PacJobLineHaulProduct$$Parcelable[] newArray(int size)
		{
			return new PacJobLineHaulProduct$$Parcelable[size];
		}
	};

	public static PacJobLineHaulProduct read(Parcel parcel$$3, IdentityCollection identityMap)
	{
		// This is the key that write put in front of the object, or the key alone for a repeat.
		int identity = parcel$$3.readInt();
		PacJobLineHaulProduct PacJobLineHaulProduct$$4;
		if (identityMap.containsKey(identity))
		{
			// A key still marked reserved belongs to an object that is still being built. It
			// cannot be returned, so reading stops with an exception.
			if (identityMap.isReserved(identity))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			PacJobLineHaulProduct$$4 = (PacJobLineHaulProduct)identityMap.get(identity);
		}
		else
		{
			// The new instance is placed under a reserved slot before any field is read. It is
			// then stored under the stream key once all its fields are filled.
			int reservation = identityMap.reserve();
			PacJobLineHaulProduct$$4 = new PacJobLineHaulProduct();
			identityMap.put(reservation, PacJobLineHaulProduct$$4);
			PacJobLineHaulProduct$$4.orderNo = parcel$$3.readString();
			PacJobLineHaulProduct$$4.productBrand = parcel$$3.readString();
			// The cast restores the Date; a null written by writeSerializable reads back as null.
			PacJobLineHaulProduct$$4.dueDate = (Date)parcel$$3.readSerializable();
			PacJobLineHaulProduct$$4.detailId = parcel$$3.readInt();
			PacJobLineHaulProduct$$4.productNumber = parcel$$3.readString();
			PacJobLineHaulProduct$$4.productReferInv = parcel$$3.readString();
			PacJobLineHaulProduct$$4.isNewChecked = parcel$$3.readInt() == 1;
			PacJobLineHaulProduct$$4.productName = parcel$$3.readString();
			PacJobLineHaulProduct$$4.lineHaulId = parcel$$3.readInt();
			PacJobLineHaulProduct$$4.productReceiveScanBy = parcel$$3.readString();
			PacJobLineHaulProduct$$4.activeStatus = parcel$$3.readInt();
			PacJobLineHaulProduct$$4.productBarcode = parcel$$3.readString();
			PacJobLineHaulProduct$$4.customerFirstName = parcel$$3.readString();
			PacJobLineHaulProduct$$4.productPickupScanBy = parcel$$3.readString();
			PacJobLineHaulProduct$$4.productReceiveScanTime = (Date)parcel$$3.readSerializable();
			PacJobLineHaulProduct$$4.transportOrderNo = parcel$$3.readString();
			PacJobLineHaulProduct$$4.productPickupScanTime = (Date)parcel$$3.readSerializable();
			PacJobLineHaulProduct$$4.customerLastName = parcel$$3.readString();
			PacJobLineHaulProduct$$4.productModels = parcel$$3.readString();
			PacJobLineHaulProduct$$4.isNewScan = parcel$$3.readInt() == 1;
			// Storing under the stream key lets a later key-only entry for this object resolve to
			// this same instance.
			identityMap.put(identity, PacJobLineHaulProduct$$4);
		}
		return PacJobLineHaulProduct$$4;
	}
}
