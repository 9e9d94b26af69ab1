/*
 * Converts a PacJobZone to and from Parcel data, including its list of PacJobAttach items. Those
 * items are written and read through PacJobAttach$$Parcelable with the same identity map.
 * writeToParcel and CREATOR are the entry points; each makes a new IdentityCollection and calls
 * the static write or read. Every record opens with an int key, and a zone seen again in one pass
 * is written as that key alone. The two field sequences, twenty fields each, must stay identical
 * in order and type.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobZone$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobZone>
{

  private dev.ttx.api.model.PacJobZone wrapped;

  public PacJobZone$$Parcelable(dev.ttx.api.model.PacJobZone wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * newArray only sizes an empty array; createFromParcel is where a zone is actually rebuilt.
   */
  public final static Parcelable.Creator<PacJobZone$$Parcelable> CREATOR = new Creator<PacJobZone$$Parcelable>() {

    public PacJobZone$$Parcelable createFromParcel(Parcel parcel) {
      return new PacJobZone$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public PacJobZone$$Parcelable[] newArray(int size) {
      return new PacJobZone$$Parcelable[size] ;
    }

  }
  ;

  public void writeToParcel(Parcel parcel, int flags) {
    write(wrapped, parcel, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 for an instance not yet in the map. put then registers it and returns the
   * key that is written first. A zone passed twice with one map is written in full once, and the
   * second time as one int.
   */
  public static void write(dev.ttx.api.model.PacJobZone instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(instance);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(instance));
      parcel.writeInt(instance.zoneUserId);
      parcel.writeDouble(instance.zoneOilRate);
      parcel.writeString(instance.zonePoint);
      parcel.writeString(instance.zoneSignatureName);
      parcel.writeInt(instance.zoneType);
      parcel.writeInt(instance.zoneListOrder);
      parcel.writeString(instance.zoneDetail);
      parcel.writeInt(instance.parentId);
      parcel.writeInt(instance.activeStatus);
      parcel.writeInt(instance.zonePointType);
      // Both dates go through Java serialization rather than a long, so a null date comes back as
      // null.
      parcel.writeSerializable(instance.zoneSignatureDate);
      parcel.writeString(instance.zoneDriverRemark);
      // -1 marks a null attachment list, so read can restore null rather than an empty list. A
      // list of two writes 2 and then two attachment records.
      if (instance.zoneAttach == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(instance.zoneAttach.size());
        for (dev.ttx.api.model.PacJobAttach elem$ : instance.zoneAttach) {
          PacJobAttach$$Parcelable.write(elem$, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(instance.zoneId);
      parcel.writeString(instance.zoneZipCode);
      parcel.writeInt(instance.pacId);
      parcel.writeString(instance.zoneName);
      parcel.writeInt(instance.zoneCheckType);
      parcel.writeString(instance.zoneCheckPoint);
      parcel.writeSerializable(instance.zoneDate);
    }
  }

  public int describeContents() {
    return 0;
  }

  public dev.ttx.api.model.PacJobZone getParcel() {
    return wrapped;
  }

  /**
   * Consumes exactly what write produced; a different field order or type here shifts every value
   * after it.
   */
  public static dev.ttx.api.model.PacJobZone read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key seen before returns the object already built in this read. A key that is only reserved
    // belongs to an object still being built, so reading it again would loop, and the method
    // throws instead.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((dev.ttx.api.model.PacJobZone) identityMap.get(identity));
    }
    // Registering the empty zone before any field is read keeps it in the map during the nested
    // attachment reads.
    int reservation = identityMap.reserve();
    dev.ttx.api.model.PacJobZone pacJobZone = new dev.ttx.api.model.PacJobZone();
    identityMap.put(reservation, pacJobZone);
    pacJobZone.zoneUserId = parcel.readInt();
    pacJobZone.zoneOilRate = parcel.readDouble();
    pacJobZone.zonePoint = parcel.readString();
    pacJobZone.zoneSignatureName = parcel.readString();
    pacJobZone.zoneType = parcel.readInt();
    pacJobZone.zoneListOrder = parcel.readInt();
    pacJobZone.zoneDetail = parcel.readString();
    pacJobZone.parentId = parcel.readInt();
    pacJobZone.activeStatus = parcel.readInt();
    pacJobZone.zonePointType = parcel.readInt();
    pacJobZone.zoneSignatureDate = ((java.util.Date) parcel.readSerializable());
    pacJobZone.zoneDriverRemark = parcel.readString();
    int size$ = parcel.readInt();
    // When size$ is below zero the list stays null and the loop runs zero times, so list$.add is
    // never reached on null.
    java.util.ArrayList<dev.ttx.api.model.PacJobAttach> list$ = (size$ < 0 ? (null) : new java.util.ArrayList<dev.ttx.api.model.PacJobAttach>(size$));
    for (int i$ = 0; i$ < size$; i$++) {
      dev.ttx.api.model.PacJobAttach elem$ = PacJobAttach$$Parcelable.read(parcel, identityMap);
      list$.add(elem$);
    }
    pacJobZone.zoneAttach = list$;
    pacJobZone.zoneId = parcel.readInt();
    pacJobZone.zoneZipCode = parcel.readString();
    pacJobZone.pacId = parcel.readInt();
    pacJobZone.zoneName = parcel.readString();
    pacJobZone.zoneCheckType = parcel.readInt();
    pacJobZone.zoneCheckPoint = parcel.readString();
    pacJobZone.zoneDate = ((java.util.Date) parcel.readSerializable());
    // Links the parcel's key to the completed zone for any later reference in the same read.
    identityMap.put(identity, pacJobZone);
    return pacJobZone;
  }

}
