/*
 * Carries a PacJobOption through an Android Parcel by writing its five fields in a fixed order and
 * reading them back in that same order. Both write and read begin with an identity number from an
 * IdentityCollection. An instance already seen in the same pass is therefore sent as that number
 * alone and read back as the same object. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so identities are shared only within one write or one read.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOption$$Parcelable
  implements Parcelable, ParcelWrapper<PacJobOption>
{
  public static final Parcelable.Creator<PacJobOption$$Parcelable> CREATOR = new Parcelable.Creator<PacJobOption$$Parcelable>()
  {
    @Override
    public PacJobOption$$Parcelable createFromParcel(Parcel parcel)
    {
      return new PacJobOption$$Parcelable(PacJobOption$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJobOption$$Parcelable[] newArray(int size)
    {
      return new PacJobOption$$Parcelable[size];
    }
  };
  private PacJobOption pacJobOption$$0;

  public PacJobOption$$Parcelable(PacJobOption pacJobOption)
  {
    this.pacJobOption$$0 = pacJobOption;
  }

  public static PacJobOption read(Parcel parcel, IdentityCollection identityMap)
  {
    int identity = parcel.readInt();
    PacJobOption result;
    if (identityMap.containsKey(identity))
    {
      if (identityMap.isReserved(identity))
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      result = (PacJobOption)identityMap.get(identity);
    }
    else
    {
      // The slot is reserved before any field is read. A nested read that reaches this identity
      // before it is finished hits the isReserved check and throws instead of looping.
      int reservation = identityMap.reserve();
      PacJobOption pacJobOption = new PacJobOption();
      identityMap.put(reservation, pacJobOption);
      // Reads must follow write's exact order: two strings, then pacId, id and configStatus.
      // Swapping any two shifts every later value.
      pacJobOption.configKey = parcel.readString();
      pacJobOption.configFlag = parcel.readString();
      pacJobOption.pacId = parcel.readInt();
      pacJobOption.id = parcel.readInt();
      pacJobOption.configStatus = parcel.readInt();
      identityMap.put(identity, pacJobOption);
      result = pacJobOption;
    }
    return result;
  }

  public static void write(PacJobOption pacJobOption, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(pacJobOption);
    // For example, a second reference to the same option in one pass writes only its identity, and
    // read returns the object it already built.
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      parcel.writeInt(identityMap.put(pacJobOption));
      parcel.writeString(pacJobOption.configKey);
      parcel.writeString(pacJobOption.configFlag);
      parcel.writeInt(pacJobOption.pacId);
      parcel.writeInt(pacJobOption.id);
      parcel.writeInt(pacJobOption.configStatus);
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public PacJobOption getParcel()
  {
    return this.pacJobOption$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.pacJobOption$$0, parcel, flags, new IdentityCollection());
  }
}
