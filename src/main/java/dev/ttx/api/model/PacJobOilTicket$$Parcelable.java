/*
 * Carries a PacJobOilTicket through an Android Parcel using the same keyed layout as the line-haul
 * product wrapper. The static write emits an identity key and then the fourteen fields, and the
 * static read rebuilds them in the same order. That order is set only here and is not the
 * declaration order in PacJobOilTicket. Reordering the model's fields has no effect on the parcel,
 * but changing the sequence on just one side here corrupts decoding.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOilTicket$$Parcelable implements Parcelable, ParcelWrapper<PacJobOilTicket>
{
	/**
	 * The wrapped ticket, returned as-is by getParcel.
	 */
	private PacJobOilTicket PacJobOilTicket$$0;

	public PacJobOilTicket$$Parcelable(PacJobOilTicket PacJobOilTicket$$2)
	{
		PacJobOilTicket$$0 = PacJobOilTicket$$2;
	}

	public void writeToParcel(Parcel parcel$$0, int flags)
	{
		// Each call uses a new IdentityCollection, so repeats are recognised only within this
		// single write.
		write(PacJobOilTicket$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(PacJobOilTicket PacJobOilTicket$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap)
	{
		int identity = identityMap.getKey(PacJobOilTicket$$1);
		// Any value other than -1 means this ticket was already written in this pass, so only its
		// key is emitted.
		if (identity != -1)
		{
			parcel$$1.writeInt(identity);
		}
		else
		{
			parcel$$1.writeInt(identityMap.put(PacJobOilTicket$$1));
			parcel$$1.writeString(PacJobOilTicket$$1.ticketNumber);
			// The liter amount goes out as a double, and read must use readDouble at the same
			// position. A width mismatch would misalign every value after it.
			parcel$$1.writeDouble(PacJobOilTicket$$1.ticketLiter);
			parcel$$1.writeString(PacJobOilTicket$$1.ticketRemark);
			parcel$$1.writeString(PacJobOilTicket$$1.ticketZoneName);
			parcel$$1.writeString(PacJobOilTicket$$1.ticketTel);
			parcel$$1.writeInt(PacJobOilTicket$$1.ticketPacId);
			// Both signature dates are written as Serializable, so null is carried through and
			// read back as null.
			parcel$$1.writeSerializable(PacJobOilTicket$$1.ticketSignatureDriverDate);
			parcel$$1.writeInt(PacJobOilTicket$$1.ticketGasStationId);
			parcel$$1.writeString(PacJobOilTicket$$1.ticketZoneLatLng);
			parcel$$1.writeInt(PacJobOilTicket$$1.ticketStatus);
			parcel$$1.writeString(PacJobOilTicket$$1.ticketDetail);
			parcel$$1.writeSerializable(PacJobOilTicket$$1.ticketSignatureIssuerDate);
			parcel$$1.writeInt(PacJobOilTicket$$1.ticketId);
			parcel$$1.writeString(PacJobOilTicket$$1.ticketName);
		}
	}

	public int describeContents()
	{
		return 0;
	}

	public PacJobOilTicket getParcel()
	{
		return PacJobOilTicket$$0;
	}

	/**
	 * newArray returns an array of nulls of the requested size; createFromParcel does the actual
	 * rebuilding.
	 */
	public static final Parcelable.Creator<PacJobOilTicket$$Parcelable> CREATOR = new Parcelable.Creator<PacJobOilTicket$$Parcelable>()
	{
		public PacJobOilTicket$$Parcelable createFromParcel(Parcel parcel$$2)
		{
			return new PacJobOilTicket$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		public PacJobOilTicket$$Parcelable[] newArray(int size)
		{
			return new PacJobOilTicket$$Parcelable[size];
		}
	};

	public static PacJobOilTicket read(Parcel parcel$$3, IdentityCollection identityMap)
	{
		int identity = parcel$$3.readInt();
		PacJobOilTicket PacJobOilTicket$$4;
		if (identityMap.containsKey(identity))
		{
			// A reserved key means the ticket under it is still being filled. Reading stops with
			// an exception instead of returning a partly built object.
			if (identityMap.isReserved(identity))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			PacJobOilTicket$$4 = (PacJobOilTicket)identityMap.get(identity);
		}
		else
		{
			// The empty ticket is stored under a reservation first and under its stream key only
			// after all fields are read. A later key-only entry then resolves to this instance.
			int reservation = identityMap.reserve();
			PacJobOilTicket$$4 = new PacJobOilTicket();
			identityMap.put(reservation, PacJobOilTicket$$4);
			PacJobOilTicket$$4.ticketNumber = parcel$$3.readString();
			PacJobOilTicket$$4.ticketLiter = parcel$$3.readDouble();
			PacJobOilTicket$$4.ticketRemark = parcel$$3.readString();
			PacJobOilTicket$$4.ticketZoneName = parcel$$3.readString();
			PacJobOilTicket$$4.ticketTel = parcel$$3.readString();
			PacJobOilTicket$$4.ticketPacId = parcel$$3.readInt();
			PacJobOilTicket$$4.ticketSignatureDriverDate = (Date)parcel$$3.readSerializable();
			PacJobOilTicket$$4.ticketGasStationId = parcel$$3.readInt();
			PacJobOilTicket$$4.ticketZoneLatLng = parcel$$3.readString();
			PacJobOilTicket$$4.ticketStatus = parcel$$3.readInt();
			PacJobOilTicket$$4.ticketDetail = parcel$$3.readString();
			PacJobOilTicket$$4.ticketSignatureIssuerDate = (Date)parcel$$3.readSerializable();
			PacJobOilTicket$$4.ticketId = parcel$$3.readInt();
			PacJobOilTicket$$4.ticketName = parcel$$3.readString();
			identityMap.put(identity, PacJobOilTicket$$4);
		}
		return PacJobOilTicket$$4;
	}
}
