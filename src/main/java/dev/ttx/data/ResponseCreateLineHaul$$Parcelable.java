/*
 * Wraps a ResponseCreateLineHaul so it can travel through an Android Parcel under the Parceler
 * library's ParcelWrapper contract. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and hand off to the static write and read. Those two must visit fields in
 * exactly the same order: rentalNo, barcodeList, transportOrderNo, productScanned, respCode,
 * productTotal, productRemain, dataTotal, success, error. Every object is preceded by an identity
 * int, so an instance already written in the same pass is emitted only as that int.
 */
package dev.ttx.data;

import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ResponseCreateLineHaul$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.data.ResponseCreateLineHaul>
{

  /**
   * The wrapped instance, set by the constructor and handed back unchanged by getParcel.
   */
  private dev.ttx.data.ResponseCreateLineHaul responseCreateLineHaul$$0;

  public ResponseCreateLineHaul$$Parcelable(dev.ttx.data.ResponseCreateLineHaul responseCreateLineHaul$$2) {
    responseCreateLineHaul$$0 = responseCreateLineHaul$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(responseCreateLineHaul$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * If the instance already has a key, only that key is written; otherwise a new key is registered
   * and written, followed by every field. A null barcodeList is written as count -1, and a list
   * such as ["A","B"] is written as 2, "A", "B".
   */
  public static void write(dev.ttx.data.ResponseCreateLineHaul responseCreateLineHaul$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey yields -1 for an instance not yet seen in this pass.
    int identity$$0 = identityMap$$0 .getKey(responseCreateLineHaul$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(responseCreateLineHaul$$1));
      parcel$$1 .writeString(responseCreateLineHaul$$1.rentalNo);
      if (responseCreateLineHaul$$1.barcodeList == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(responseCreateLineHaul$$1.barcodeList.size());
        for (String string$$0 : responseCreateLineHaul$$1.barcodeList) {
          parcel$$1 .writeString(string$$0);
        }
      }
      parcel$$1 .writeString(responseCreateLineHaul$$1.transportOrderNo);
      parcel$$1 .writeInt(responseCreateLineHaul$$1.productScanned);
      parcel$$1 .writeString(responseCreateLineHaul$$1.respCode);
      parcel$$1 .writeInt(responseCreateLineHaul$$1.productTotal);
      parcel$$1 .writeInt(responseCreateLineHaul$$1.productRemain);
      parcel$$1 .writeLong(responseCreateLineHaul$$1.dataTotal);
      // The nullable Boolean takes one or two ints: -1 for null, or 1 followed by 1 for true or 0
      // for false.
      if (responseCreateLineHaul$$1.success == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(((responseCreateLineHaul$$1.success)?1:0));
      }
      parcel$$1 .writeString(responseCreateLineHaul$$1.error);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public dev.ttx.data.ResponseCreateLineHaul getParcel() {
    return responseCreateLineHaul$$0;
  }

  public static final Parcelable.Creator<ResponseCreateLineHaul$$Parcelable> CREATOR = new Creator<ResponseCreateLineHaul$$Parcelable>() {


    @Override
    public ResponseCreateLineHaul$$Parcelable[] newArray(int size) {
      return new ResponseCreateLineHaul$$Parcelable[size];
    }

    @Override
    public ResponseCreateLineHaul$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      // Each top-level read gets its own identity map, so back-references never cross separate
      // parcels.
      return new ResponseCreateLineHaul$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }
  }
  ;

  /**
   * Mirrors write. A known identity returns the instance already built, and an unknown one
   * reserves a slot, creates the object, registers it before reading any fields, and then fills
   * the fields in write order.
   */
  public static dev.ttx.data.ResponseCreateLineHaul read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved identity means an instance that is still being built is referenced again, so
      // reading stops with an exception.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.data.ResponseCreateLineHaul) identityMap$$1 .get(identity$$1);
    } else {
      int reservation$$0 = identityMap$$1 .reserve();
      dev.ttx.data.ResponseCreateLineHaul responseCreateLineHaul$$3 = new dev.ttx.data.ResponseCreateLineHaul();
      identityMap$$1 .put(reservation$$0, responseCreateLineHaul$$3);
      responseCreateLineHaul$$3.rentalNo = parcel$$3 .readString();
      java.util.ArrayList<String> arrayList$$0;
      int int$$0 = parcel$$3 .readInt();
      // A negative count restores null, while a count of 0 gives an empty ArrayList, so null and
      // empty stay distinct.
      if (int$$0 < 0) {
        arrayList$$0 = null;
      } else {
        arrayList$$0 = new ArrayList<String>(int$$0);
        for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
          arrayList$$0 .add(parcel$$3 .readString());
        }
      }
      responseCreateLineHaul$$3.barcodeList = arrayList$$0;
      responseCreateLineHaul$$3.transportOrderNo = parcel$$3 .readString();
      responseCreateLineHaul$$3.productScanned = parcel$$3 .readInt();
      responseCreateLineHaul$$3.respCode = parcel$$3 .readString();
      responseCreateLineHaul$$3.productTotal = parcel$$3 .readInt();
      responseCreateLineHaul$$3.productRemain = parcel$$3 .readInt();
      responseCreateLineHaul$$3.dataTotal = parcel$$3 .readLong();
      int int$$2 = parcel$$3 .readInt();
      java.lang.Boolean boolean$$0;
      if (int$$2 < 0) {
        boolean$$0 = null;
      } else {
        // Any stored value other than 1 reads back as false.
        boolean$$0 = parcel$$3 .readInt() == 1;
      }
      responseCreateLineHaul$$3.success = boolean$$0;
      responseCreateLineHaul$$3.error = parcel$$3 .readString();
      dev.ttx.data.ResponseCreateLineHaul responseCreateLineHaul$$2 = responseCreateLineHaul$$3;
      // Also stores the object under the identity read from the parcel, so later back-references
      // with that identity resolve to this same instance.
      identityMap$$1 .put(identity$$1, responseCreateLineHaul$$2);
      return responseCreateLineHaul$$2;
    }
  }

}
