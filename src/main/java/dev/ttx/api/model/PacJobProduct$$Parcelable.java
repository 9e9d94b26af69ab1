/*
 * Carries a PacJobProduct through an Android Parcel as a flat sequence of 24 values: strings,
 * ints, one double, three Dates and two booleans, all in one fixed order shared by read and write.
 * An identity number leads each record. A product already written in the same pass is sent as that
 * number only, and read maps it back to the object it already built. Each writeToParcel call and
 * each CREATOR call starts a new IdentityCollection, so this sharing spans only one write or one
 * read.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobProduct$$Parcelable
  implements Parcelable, ParcelWrapper<PacJobProduct>
{
  public static final Parcelable.Creator<PacJobProduct$$Parcelable> CREATOR = new Parcelable.Creator<PacJobProduct$$Parcelable>()
  {
    @Override
    public PacJobProduct$$Parcelable createFromParcel(Parcel parcel)
    {
      return new PacJobProduct$$Parcelable(PacJobProduct$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJobProduct$$Parcelable[] newArray(int size)
    {
      return new PacJobProduct$$Parcelable[size];
    }
  };
  private PacJobProduct pacJobProduct$$0;

  public PacJobProduct$$Parcelable(PacJobProduct pacJobProduct)
  {
    this.pacJobProduct$$0 = pacJobProduct;
  }

  public static PacJobProduct read(Parcel parcel, IdentityCollection identityMap)
  {
    int identity = parcel.readInt();
    PacJobProduct result;
    // Finding the identity already registered means the product was built earlier in this read. It
    // is returned as that same object, not parsed again.
    if (identityMap.containsKey(identity))
    {
      if (identityMap.isReserved(identity))
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      result = (PacJobProduct)identityMap.get(identity);
    }
    else
    {
      // Reserving before the fields are read lets a nested read that loops back to this identity
      // be caught by the isReserved check rather than recursing.
      int reservation = identityMap.reserve();
      PacJobProduct pacJobProduct = new PacJobProduct();
      identityMap.put(reservation, pacJobProduct);
      // The read order is neither alphabetical nor declaration order; it mirrors write line by
      // line. A new field must be added at the same position in both, or every value after it is
      // misread.
      pacJobProduct.productReferNo = parcel.readString();
      pacJobProduct.productFreeGift = parcel.readString();
      pacJobProduct.parentPacId = parcel.readInt();
      pacJobProduct.productBrand = parcel.readString();
      pacJobProduct.productCustomerReceiveBy = parcel.readString();
      pacJobProduct.productNumber = parcel.readString();
      pacJobProduct.productUnit = parcel.readString();
      pacJobProduct.productWeight = parcel.readDouble();
      // Dates travel as Serializable objects and are cast back to Date. The three Date fields must
      // keep matching writeSerializable calls at the same positions.
      pacJobProduct.productReceiveFromVendorTime = ((Date)parcel.readSerializable());
      pacJobProduct.productReferInv = parcel.readString();
      // Booleans are sent as ints, 1 for true and 0 for false. Read treats any value other than 1
      // as false.
      pacJobProduct.isNewChecked = parcel.readInt() == 1;
      pacJobProduct.productName = parcel.readString();
      pacJobProduct.productReceiveFromVendorBy = parcel.readString();
      pacJobProduct.productAmount = parcel.readString();
      pacJobProduct.productCustomerReceiveTime = ((Date)parcel.readSerializable());
      pacJobProduct.productPickedUpTime = ((Date)parcel.readSerializable());
      pacJobProduct.productBarcode = parcel.readString();
      pacJobProduct.customerFirstName = parcel.readString();
      pacJobProduct.customerId = parcel.readInt();
      pacJobProduct.productPickedUpBy = parcel.readString();
      pacJobProduct.pacId = parcel.readInt();
      pacJobProduct.customerLastName = parcel.readString();
      pacJobProduct.productModels = parcel.readString();
      // Same 1-means-true rule as isNewChecked, written out step by step.
      boolean newScan = false;
      if (parcel.readInt() == 1)
        newScan = true;
      pacJobProduct.isNewScan = newScan;
      // Registering under the identity read from the stream lets later references in this same
      // read resolve to this object.
      identityMap.put(identity, pacJobProduct);
      result = pacJobProduct;
    }
    return result;
  }

  public static void write(PacJobProduct pacJobProduct, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // getKey returns -1 for an instance not yet written in this pass.
    int identity = identityMap.getKey(pacJobProduct);
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      // put assigns the identity that is written ahead of the fields, matching the first readInt
      // in read.
      parcel.writeInt(identityMap.put(pacJobProduct));
      parcel.writeString(pacJobProduct.productReferNo);
      parcel.writeString(pacJobProduct.productFreeGift);
      parcel.writeInt(pacJobProduct.parentPacId);
      parcel.writeString(pacJobProduct.productBrand);
      parcel.writeString(pacJobProduct.productCustomerReceiveBy);
      parcel.writeString(pacJobProduct.productNumber);
      parcel.writeString(pacJobProduct.productUnit);
      parcel.writeDouble(pacJobProduct.productWeight);
      parcel.writeSerializable(pacJobProduct.productReceiveFromVendorTime);
      parcel.writeString(pacJobProduct.productReferInv);
      parcel.writeInt(pacJobProduct.isNewChecked ? 1 : 0);
      parcel.writeString(pacJobProduct.productName);
      parcel.writeString(pacJobProduct.productReceiveFromVendorBy);
      parcel.writeString(pacJobProduct.productAmount);
      parcel.writeSerializable(pacJobProduct.productCustomerReceiveTime);
      parcel.writeSerializable(pacJobProduct.productPickedUpTime);
      parcel.writeString(pacJobProduct.productBarcode);
      parcel.writeString(pacJobProduct.customerFirstName);
      parcel.writeInt(pacJobProduct.customerId);
      parcel.writeString(pacJobProduct.productPickedUpBy);
      parcel.writeInt(pacJobProduct.pacId);
      parcel.writeString(pacJobProduct.customerLastName);
      parcel.writeString(pacJobProduct.productModels);
      // This is the last value in the record, so the reader's final readInt must be isNewScan.
      parcel.writeInt(pacJobProduct.isNewScan ? 1 : 0);
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public PacJobProduct getParcel()
  {
    return this.pacJobProduct$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.pacJobProduct$$0, parcel, flags, new IdentityCollection());
  }
}
