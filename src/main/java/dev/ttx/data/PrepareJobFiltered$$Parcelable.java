/*
 * Lets a PrepareJobFiltered travel through an Android Parcel. write sends an int identity key and
 * then, only the first time that instance is seen, its seven fields in a fixed order; read
 * consumes the same sequence and rebuilds the object. The IdentityCollection maps instances to
 * keys, so a repeated reference is sent as its key alone and read returns the instance already
 * built. write and read must keep the same field order.
 */
package dev.ttx.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrepareJobFiltered$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.data.PrepareJobFiltered> {

  private dev.ttx.data.PrepareJobFiltered prepareJobFiltered$$3;

  public PrepareJobFiltered$$Parcelable(dev.ttx.data.PrepareJobFiltered prepareJobFiltered$$2) {
    prepareJobFiltered$$3 = prepareJobFiltered$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts a new identity map, so keys are only meaningful within one
    // parcel.
    write(prepareJobFiltered$$3, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.data.PrepareJobFiltered prepareJobFiltered$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    // -1 means this instance has not been written yet.
    int identity$$0 = identityMap$$0.getKey(prepareJobFiltered$$1);
    if (identity$$0 != -1) {
      parcel$$0.writeInt(identity$$0);
    } else {
      // put assigns and returns a new key, written before the fields so read can register the
      // object under it.
      parcel$$0.writeInt(identityMap$$0.put(prepareJobFiltered$$1));
      parcel$$0.writeString(prepareJobFiltered$$1.area);
      parcel$$0.writeString(prepareJobFiltered$$1.ownerName);
      parcel$$0.writeString(prepareJobFiltered$$1.cellFrom);
      parcel$$0.writeInt(prepareJobFiltered$$1.includeSuccess ? 1 : 0);
      parcel$$0.writeString(prepareJobFiltered$$1.cellTo);
      parcel$$0.writeString(prepareJobFiltered$$1.room);
      parcel$$0.writeString(prepareJobFiltered$$1.pn);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public dev.ttx.data.PrepareJobFiltered getParcel() {
    return prepareJobFiltered$$3;
  }

  public static dev.ttx.data.PrepareJobFiltered read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$1.readInt();
    // A known key means the object was already read earlier in this parcel.
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key has no finished object yet; reaching it again means a reference loop while
      // the object is still being built.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.data.PrepareJobFiltered) identityMap$$1.get(identity$$1);
    } else {
      // The reservation is taken before any field is read so nested reads see this slot as in
      // progress.
      int reservation$$0 = identityMap$$1.reserve();
      dev.ttx.data.PrepareJobFiltered prepareJobFiltered$$0 = new dev.ttx.data.PrepareJobFiltered();
      identityMap$$1.put(reservation$$0, prepareJobFiltered$$0);
      prepareJobFiltered$$0.area = parcel$$1.readString();
      prepareJobFiltered$$0.ownerName = parcel$$1.readString();
      prepareJobFiltered$$0.cellFrom = parcel$$1.readString();
      // Only exactly 1 reads back as true; any other int gives false.
      prepareJobFiltered$$0.includeSuccess = parcel$$1.readInt() == 1;
      prepareJobFiltered$$0.cellTo = parcel$$1.readString();
      prepareJobFiltered$$0.room = parcel$$1.readString();
      prepareJobFiltered$$0.pn = parcel$$1.readString();
      // Stored again under the key from the stream, which is the key later references in this
      // parcel will carry.
      identityMap$$1.put(identity$$1, prepareJobFiltered$$0);
      return prepareJobFiltered$$0;
    }
  }

  public static final Parcelable.Creator<PrepareJobFiltered$$Parcelable> CREATOR = new Parcelable.Creator<PrepareJobFiltered$$Parcelable>() {
  
    @Override
    public PrepareJobFiltered$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new PrepareJobFiltered$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }
  
    @Override
    public PrepareJobFiltered$$Parcelable[] newArray(int size) {
      return new PrepareJobFiltered$$Parcelable[size];
    }
  
  };
}
