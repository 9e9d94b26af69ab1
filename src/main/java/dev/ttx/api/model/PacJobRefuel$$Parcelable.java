/*
 * Turns a PacJobRefuel and its attachment list into Parcel data and back. The wrapper holds one
 * instance. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the
 * static write or read, which pass it on to PacJobRefuelAttach$$Parcelable for every list element.
 * Write and read handle the same fields in the same order, and that match alone keeps the stream
 * aligned. An object met twice in one pass is written in full once and afterward only as its int
 * key.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobRefuel$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobRefuel>
{

  private dev.ttx.api.model.PacJobRefuel wrapped;

  public PacJobRefuel$$Parcelable(dev.ttx.api.model.PacJobRefuel wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * Each rebuild reads with its own empty identity map, so shared references are kept only within
   * one parcel read.
   */
  public final static Parcelable.Creator<PacJobRefuel$$Parcelable> CREATOR = new Creator<PacJobRefuel$$Parcelable>() {

    public PacJobRefuel$$Parcelable createFromParcel(Parcel parcel) {
      return new PacJobRefuel$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public PacJobRefuel$$Parcelable[] newArray(int size) {
      return new PacJobRefuel$$Parcelable[size] ;
    }

  }
  ;

  public void writeToParcel(Parcel parcel, int flags) {
    write(wrapped, parcel, flags, new IdentityCollection());
  }

  /**
   * The first int is always an identity key. An instance already in identityMap gets only its
   * existing key. Otherwise put assigns a new key and all fields follow. If the same refuel is
   * written twice with one map, the second write is a single int.
   */
  public static void write(dev.ttx.api.model.PacJobRefuel instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(instance);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(instance));
      parcel.writeString(instance.no);
      parcel.writeDouble(instance.objectMileage);
      parcel.writeDouble(instance.locationPoiDistance);
      parcel.writeString(instance.remark);
      parcel.writeString(instance.locationAddress);
      parcel.writeDouble(instance.amountLitre);
      parcel.writeSerializable(instance.createdDate);
      parcel.writeInt(instance.driverId);
      parcel.writeString(instance.createdBy);
      parcel.writeString(instance.locationLatlng);
      parcel.writeInt(instance.id);
      parcel.writeDouble(instance.amountMoney);
      // A null list is written as -1, and a non-null list as its size followed by each element, so
      // read can tell null from empty. Null gives -1, an empty list gives 0 and no elements, and
      // three items give 3 and then three element records.
      if (instance.pacJobRefuelAttachList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(instance.pacJobRefuelAttachList.size());
        for (dev.ttx.api.model.PacJobRefuelAttach elem$ : instance.pacJobRefuelAttachList) {
          PacJobRefuelAttach$$Parcelable.write(elem$, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(instance.objectId);
      parcel.writeString(instance.locationPoi);
    }
  }

  public int describeContents() {
    return 0;
  }

  public dev.ttx.api.model.PacJobRefuel getParcel() {
    return wrapped;
  }

  /**
   * Mirrors write field for field; reordering any read or write line shifts every later value and
   * corrupts the object.
   */
  public static dev.ttx.api.model.PacJobRefuel read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key means the object was already read from this parcel, so it is returned as it is.
    // A key that is still only reserved means an object is being read inside its own construction,
    // which cannot be resolved, so the method throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((dev.ttx.api.model.PacJobRefuel) identityMap.get(identity));
    }
    // The new object is stored under a fresh reservation before its fields are read, so it is in
    // the map while the nested attachment reads run.
    int reservation = identityMap.reserve();
    dev.ttx.api.model.PacJobRefuel pacJobRefuel = new dev.ttx.api.model.PacJobRefuel();
    identityMap.put(reservation, pacJobRefuel);
    pacJobRefuel.no = parcel.readString();
    pacJobRefuel.objectMileage = parcel.readDouble();
    pacJobRefuel.locationPoiDistance = parcel.readDouble();
    pacJobRefuel.remark = parcel.readString();
    pacJobRefuel.locationAddress = parcel.readString();
    pacJobRefuel.amountLitre = parcel.readDouble();
    pacJobRefuel.createdDate = ((java.util.Date) parcel.readSerializable());
    pacJobRefuel.driverId = parcel.readInt();
    pacJobRefuel.createdBy = parcel.readString();
    pacJobRefuel.locationLatlng = parcel.readString();
    pacJobRefuel.id = parcel.readInt();
    pacJobRefuel.amountMoney = parcel.readDouble();
    int size$ = parcel.readInt();
    // A negative size gives a null list and the loop is skipped; otherwise the ArrayList is
    // presized and filled in parcel order.
    java.util.ArrayList<dev.ttx.api.model.PacJobRefuelAttach> list$ = (size$ < 0 ? (null) : new java.util.ArrayList<dev.ttx.api.model.PacJobRefuelAttach>(size$));
    for (int i$ = 0; i$ < size$; i$++) {
      dev.ttx.api.model.PacJobRefuelAttach elem$ = PacJobRefuelAttach$$Parcelable.read(parcel, identityMap);
      list$.add(elem$);
    }
    pacJobRefuel.pacJobRefuelAttachList = list$;
    pacJobRefuel.objectId = parcel.readInt();
    pacJobRefuel.locationPoi = parcel.readString();
    // Maps the key taken from the parcel to the finished object, so later references to this key
    // in the same read resolve to it.
    identityMap.put(identity, pacJobRefuel);
    return pacJobRefuel;
  }

}
