/*
 * Copies every field of a PacJob into an Android Parcel and builds a new PacJob back from one, so
 * a job can go wherever the platform expects a Parcelable. writeToParcel hands the wrapped job to
 * the static write, and CREATOR.createFromParcel calls the static read. Each top-level call starts
 * its own IdentityCollection, which every nested writer and reader shares, so an object met twice
 * is stored once and comes back as one instance. Nested objects and list elements go to their own
 * $$Parcelable classes. A Parcel carries no field names, so read must consume values in exactly
 * the order and types that write produced them.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

/**
 * Wraps one PacJob: the platform sees a Parcelable, while ParcelWrapper callers get the job back
 * through getParcel.
 */
public class PacJob$$Parcelable implements Parcelable, ParcelWrapper<PacJob> {

    /**
     * The platform looks up this static CREATOR by name when unparcelling. Each createFromParcel
     * builds a fresh IdentityCollection, so identity numbers from one parcel never resolve against
     * objects from another.
     */
    public static final Parcelable.Creator<PacJob$$Parcelable> CREATOR =
            new Parcelable.Creator<PacJob$$Parcelable>()
            {
                public PacJob$$Parcelable createFromParcel(Parcel parcel) {
                    return new PacJob$$Parcelable(PacJob$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
                }

                public PacJob$$Parcelable[] newArray(int size)
                {
                    // Returns an array of nulls of the requested length for the platform to fill.
                    return new PacJob$$Parcelable[size];
                }
            };
    /**
     * The job this wrapper carries; the constructor sets it and nothing here replaces it.
     */
    private PacJob pacJob$$0;

    public PacJob$$Parcelable(PacJob pacJob$$2) {
        pacJob$$0 = pacJob$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // flags are passed unchanged to every nested writer, and the new identity map lives only
        // for this one write.
        write(pacJob$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * Each PacJob record starts with one int. If the job is already in identityMap$$0, only its
     * identity number is written, as a back-reference that read resolves to the earlier instance.
     * Otherwise the key from put is written, followed by every field in a fixed order. Example: a
     * job met twice in one map is written as its key plus all fields the first time, and as that
     * key alone the second time.
     */
    public static void write(PacJob pacJob$$1, Parcel parcel$$2, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // The branch below treats -1 from getKey as meaning the job has not yet been written
        // through this map.
        int identity$$0 = identityMap$$0.getKey(pacJob$$1);
        if (identity$$0 != -1)
            parcel$$2.writeInt(identity$$0);
        else {
            // The key goes out before any field so the reader can register the instance before it
            // reaches nested objects that may point back to it.
            parcel$$2.writeInt(identityMap$$0.put(pacJob$$1));
            parcel$$2.writeInt(pacJob$$1.hubId);
            // Dates travel through Java serialization rather than as numbers, which is why read
            // casts readSerializable back to Date.
            parcel$$2.writeSerializable(pacJob$$1.objectLastTime);
            parcel$$2.writeInt(pacJob$$1.zipCode);
            parcel$$2.writeInt(pacJob$$1.pacJobType);
            // List encoding: -1 marks a null list, otherwise the size is written followed by that
            // many elements. A null list writes just -1, while an empty one writes 0 and no
            // elements, so read can restore null and empty as different values.
            if (pacJob$$1.pacjobOilTicketList == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobOilTicketList.size());
                for (PacJobOilTicket pacJobOilTicket : pacJob$$1.pacjobOilTicketList) {
                    // The same identity map goes to the element writer, so a ticket that appears
                    // elsewhere in this job's object graph is written in full only once.
                    PacJobOilTicket$$Parcelable.write(pacJobOilTicket, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2.writeInt(pacJob$$1.remarkConfirm);
            parcel$$2.writeString(pacJob$$1.workTypeName);
            parcel$$2.writeString(pacJob$$1.jobModeName);
            parcel$$2.writeString(pacJob$$1.objectLastPosition);
            parcel$$2.writeString(pacJob$$1.contactTel);
            parcel$$2.writeString(pacJob$$1.productName);
            parcel$$2.writeString(pacJob$$1.jobModeConditionName);
            parcel$$2.writeString(pacJob$$1.licensePlate);
            parcel$$2.writeSerializable(pacJob$$1.pacjobAddDate);
            parcel$$2.writeString(pacJob$$1.objectIMEI);
            parcel$$2.writeString(pacJob$$1.customerEmail);
            parcel$$2.writeInt(pacJob$$1.pacId);
            parcel$$2.writeInt(pacJob$$1.pacjobRejectAndReturnToSender);
            // Doubles go through writeDouble and come back from readDouble with the same bits, so
            // amounts survive the round trip exactly.
            parcel$$2.writeDouble(pacJob$$1.wage);
            parcel$$2.writeString(pacJob$$1.objectDriverName);
            parcel$$2.writeString(pacJob$$1.batchNo);
            parcel$$2.writeString(pacJob$$1.orderNo);
            parcel$$2.writeDouble(pacJob$$1.expressWay);
            parcel$$2.writeInt(pacJob$$1.receivedId);
            parcel$$2.writeString(pacJob$$1.contactName);
            parcel$$2.writeDouble(pacJob$$1.weight);
            parcel$$2.writeString(pacJob$$1.workName);
            parcel$$2.writeString(pacJob$$1.customerName);
            parcel$$2.writeInt(pacJob$$1.jobModeCondition);
            parcel$$2.writeSerializable(pacJob$$1.signatureDriverDate);
            parcel$$2.writeInt(pacJob$$1.checkoutLog);
            // Single nested objects are delegated whole; their writer emits its own leading
            // identity int, so this method writes no null marker for them.
            PacJobPayment$$Parcelable.write(pacJob$$1.pacJobPayment, parcel$$2, flags, identityMap$$0);
            parcel$$2.writeString(pacJob$$1.driverName);
            parcel$$2.writeString(pacJob$$1.goodDescription);
            parcel$$2.writeSerializable(pacJob$$1.orderDate);
            parcel$$2.writeString(pacJob$$1.customerFax);
            parcel$$2.writeInt(pacJob$$1.status);
            parcel$$2.writeString(pacJob$$1.signatureReceiverName);
            parcel$$2.writeInt(pacJob$$1.vendorType);
            parcel$$2.writeString(pacJob$$1.referenceDocs);
            if (pacJob$$1.pacjobOptionList == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobOptionList.size());
                for (PacJobOption pacJobOption : pacJob$$1.pacjobOptionList) {
                    PacJobOption$$Parcelable.write(pacJobOption, parcel$$2, flags, identityMap$$0);
                }
            }
            if (pacJob$$1.pacjobZone == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobZone.size());
                for (PacJobZone pacJobZone : pacJob$$1.pacjobZone) {
                    PacJobZone$$Parcelable.write(pacJobZone, parcel$$2, flags, identityMap$$0);
                }
            }
            // Written here, between the zone list and jobMode; read expects the VehicleLastAddress
            // record at this exact point.
            VehicleLastAddress$$Parcelable.write(pacJob$$1.vehicleLastAddress, parcel$$2, flags, identityMap$$0);
            parcel$$2.writeInt(pacJob$$1.jobMode);
            parcel$$2.writeString(pacJob$$1.licensePlateTrailer);
            parcel$$2.writeString(pacJob$$1.remark);
            parcel$$2.writeString(pacJob$$1.pacjobAddBy);
            parcel$$2.writeDouble(pacJob$$1.driverEarningsEstimate);
            parcel$$2.writeString(pacJob$$1.vendorInv);
            if (pacJob$$1.pacjobOptionValueList == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobOptionValueList.size());
                for (PacJobOptionValue pacJobOptionValue : pacJob$$1.pacjobOptionValueList) {
                    PacJobOptionValue$$Parcelable.write(pacJobOptionValue, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2.writeString(pacJob$$1.vendorSite);
            if (pacJob$$1.pacjobDirection == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobDirection.size());
                for (PacJobDirection pacJobDirection : pacJob$$1.pacjobDirection) {
                    PacJobDirection$$Parcelable.write(pacJobDirection, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2.writeString(pacJob$$1.pieces);
            parcel$$2.writeString(pacJob$$1.carType);
            parcel$$2.writeString(pacJob$$1.ownerName);
            if (pacJob$$1.pacjobProductList == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobProductList.size());
                for (PacJobProduct pacJobProduct : pacJob$$1.pacjobProductList) {
                    PacJobProduct$$Parcelable.write(pacJobProduct, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2.writeString(pacJob$$1.shipmentNo);
            parcel$$2.writeInt(pacJob$$1.customerId);
            parcel$$2.writeString(pacJob$$1.transportOrderNo);
            parcel$$2.writeString(pacJob$$1.customerSendDocs);
            parcel$$2.writeString(pacJob$$1.addressReceived);
            parcel$$2.writeString(pacJob$$1.company);
            parcel$$2.writeSerializable(pacJob$$1.signatureSenderDate);
            parcel$$2.writeSerializable(pacJob$$1.signatureReceiverDate);
            parcel$$2.writeString(pacJob$$1.dimension);
            parcel$$2.writeInt(pacJob$$1.objectId);
            parcel$$2.writeString(pacJob$$1.owner);
            parcel$$2.writeDouble(pacJob$$1.policeCharge);
            parcel$$2.writeDouble(pacJob$$1.jobPrice);
            parcel$$2.writeDouble(pacJob$$1.dropPointPrice);
            // The customer is delegated like the payment; its place after dropPointPrice must
            // match read.
            PacJobCustomer$$Parcelable.write(pacJob$$1.pacjobCustomer, parcel$$2, flags, identityMap$$0);
            if (pacJob$$1.pacJobRejectRemarkValueList == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacJobRejectRemarkValueList.size());
                for (PacJobRejectRemarkValue pacJobRejectRemarkValue : pacJob$$1.pacJobRejectRemarkValueList) {
                    PacJobRejectRemarkValue$$Parcelable.write(pacJobRejectRemarkValue, parcel$$2, flags, identityMap$$0);
                }
            }
            if (pacJob$$1.pacjobAttach == null)
                parcel$$2.writeInt(-1);
            else {
                parcel$$2.writeInt(pacJob$$1.pacjobAttach.size());
                for (PacJobAttach pacJobAttach : pacJob$$1.pacjobAttach) {
                    PacJobAttach$$Parcelable.write(pacJobAttach, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2.writeString(pacJob$$1.objectName);
            parcel$$2.writeString(pacJob$$1.mileageCheckOut);
            parcel$$2.writeString(pacJob$$1.addressDelivery);
            parcel$$2.writeString(pacJob$$1.username);
            // assign is the last value written and read ends on the same field, so a new field
            // added here must also be read at the end of read.
            parcel$$2.writeString(pacJob$$1.assign);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, and none of the values written above is
        // one.
        return 0;
    }

    @Override
    public PacJob getParcel() {
        // Returns the wrapped job: the instance passed to the constructor or, after unparcelling,
        // the one built by read.
        return pacJob$$0;
    }

    /**
     * Mirror of write. The first int is either an identity already seen in this parcel, which is
     * answered with the stored instance, or a new one followed by the full field list. Every
     * nested read shares identityMap$$1, so objects written once come back as single shared
     * instances.
     */
    public static PacJob read(Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A key that is reserved but not yet filled belongs to an object still being built.
            // Reaching it again is a cycle this reader cannot complete, so it throws instead of
            // returning a half-built value.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // Back-reference: the parcel holds no fields for this job here, so none are read.
            return (PacJob) identityMap$$1.get(identity$$1);
        } else {
            // A slot is reserved and the still-empty job is stored under it before any field is
            // read, so a nested read that reaches this key gets the object itself instead of
            // hitting the reserved-slot check.
            int key$$1 = identityMap$$1.reserve();
            // Uses PacJob's public no-argument constructor. Fields are then assigned directly,
            // which works because they are package-private and this class shares their package.
            PacJob pacJob$$3 = new PacJob();
            identityMap$$1.put(key$$1, pacJob$$3);
            // hubId is read first because write emitted it first, right after the identity key.
            pacJob$$3.hubId = parcel$$3.readInt();
            pacJob$$3.objectLastTime = (Date) parcel$$3.readSerializable();
            pacJob$$3.zipCode = parcel$$3.readInt();
            pacJob$$3.pacJobType = parcel$$3.readInt();
            // A negative size marks a null list, as write encodes it; 0 yields an empty list, and
            // a positive n reads exactly n elements through the element reader.
            int size$$0 = parcel$$3.readInt();
            ArrayList<PacJobOilTicket> list$$0;
            if (size$$0 < 0)
                list$$0 = null;
            else {
                // Capacity is set to the known size, so adding n elements does not regrow the
                // list.
                list$$0 = new ArrayList<>(size$$0);
                for (int i$$0 = 0; i$$0 < size$$0; ++i$$0) {
                    PacJobOilTicket pacJobOilTicket = PacJobOilTicket$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0.add(pacJobOilTicket);
                }
            }
            pacJob$$3.pacjobOilTicketList = list$$0;
            pacJob$$3.remarkConfirm = parcel$$3.readInt();
            pacJob$$3.workTypeName = parcel$$3.readString();
            pacJob$$3.jobModeName = parcel$$3.readString();
            pacJob$$3.objectLastPosition = parcel$$3.readString();
            pacJob$$3.contactTel = parcel$$3.readString();
            pacJob$$3.productName = parcel$$3.readString();
            pacJob$$3.jobModeConditionName = parcel$$3.readString();
            pacJob$$3.licensePlate = parcel$$3.readString();
            pacJob$$3.pacjobAddDate = (Date) parcel$$3.readSerializable();
            pacJob$$3.objectIMEI = parcel$$3.readString();
            pacJob$$3.customerEmail = parcel$$3.readString();
            pacJob$$3.pacId = parcel$$3.readInt();
            pacJob$$3.pacjobRejectAndReturnToSender = parcel$$3.readInt();
            pacJob$$3.wage = parcel$$3.readDouble();
            pacJob$$3.objectDriverName = parcel$$3.readString();
            pacJob$$3.batchNo = parcel$$3.readString();
            pacJob$$3.orderNo = parcel$$3.readString();
            pacJob$$3.expressWay = parcel$$3.readDouble();
            pacJob$$3.receivedId = parcel$$3.readInt();
            pacJob$$3.contactName = parcel$$3.readString();
            pacJob$$3.weight = parcel$$3.readDouble();
            pacJob$$3.workName = parcel$$3.readString();
            pacJob$$3.customerName = parcel$$3.readString();
            pacJob$$3.jobModeCondition = parcel$$3.readInt();
            pacJob$$3.signatureDriverDate = (Date) parcel$$3.readSerializable();
            pacJob$$3.checkoutLog = parcel$$3.readInt();
            // Delegated read of the nested payment, at the same point where write emitted it.
            PacJobPayment pacJobPayment = PacJobPayment$$Parcelable.read(parcel$$3, identityMap$$1);
            pacJob$$3.pacJobPayment = pacJobPayment;
            pacJob$$3.driverName = parcel$$3.readString();
            pacJob$$3.goodDescription = parcel$$3.readString();
            pacJob$$3.orderDate = (Date) parcel$$3.readSerializable();
            pacJob$$3.customerFax = parcel$$3.readString();
            pacJob$$3.status = parcel$$3.readInt();
            pacJob$$3.signatureReceiverName = parcel$$3.readString();
            pacJob$$3.vendorType = parcel$$3.readInt();
            pacJob$$3.referenceDocs = parcel$$3.readString();
            int size$$1 = parcel$$3.readInt();
            ArrayList<PacJobOption> list$$1;
            if (size$$1 < 0)
                list$$1 = null;
            else {
                list$$1 = new ArrayList<>(size$$1);
                for (int i$$1 = 0; i$$1 < size$$1; ++i$$1) {
                    PacJobOption pacJobOption = PacJobOption$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$1.add(pacJobOption);
                }
            }
            pacJob$$3.pacjobOptionList = list$$1;
            int size$$2 = parcel$$3.readInt();
            ArrayList<PacJobZone> list$$2;
            if (size$$2 < 0)
                list$$2 = null;
            else {
                list$$2 = new ArrayList<>(size$$2);
                for (int i$$2 = 0; i$$2 < size$$2; ++i$$2) {
                    PacJobZone pacJobZone = PacJobZone$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$2.add(pacJobZone);
                }
            }
            pacJob$$3.pacjobZone = list$$2;
            // Read at the position matching write, between the zone list and jobMode.
            VehicleLastAddress vehicleLastAddress = VehicleLastAddress$$Parcelable.read(parcel$$3, identityMap$$1);
            pacJob$$3.vehicleLastAddress = vehicleLastAddress;
            pacJob$$3.jobMode = parcel$$3.readInt();
            pacJob$$3.licensePlateTrailer = parcel$$3.readString();
            pacJob$$3.remark = parcel$$3.readString();
            pacJob$$3.pacjobAddBy = parcel$$3.readString();
            pacJob$$3.driverEarningsEstimate = parcel$$3.readDouble();
            pacJob$$3.vendorInv = parcel$$3.readString();
            int size$$3 = parcel$$3.readInt();
            ArrayList<PacJobOptionValue> list$$3;
            if (size$$3 < 0)
                list$$3 = null;
            else {
                list$$3 = new ArrayList<>(size$$3);
                for (int i$$3 = 0; i$$3 < size$$3; ++i$$3) {
                    PacJobOptionValue pacJobOptionValue = PacJobOptionValue$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$3.add(pacJobOptionValue);
                }
            }
            pacJob$$3.pacjobOptionValueList = list$$3;
            pacJob$$3.vendorSite = parcel$$3.readString();
            int size$$4 = parcel$$3.readInt();
            ArrayList<PacJobDirection> list$$4;
            if (size$$4 < 0)
                list$$4 = null;
            else {
                list$$4 = new ArrayList<>(size$$4);
                for (int i$$4 = 0; i$$4 < size$$4; ++i$$4) {
                    PacJobDirection pacJobDirection = PacJobDirection$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$4.add(pacJobDirection);
                }
            }
            pacJob$$3.pacjobDirection = list$$4;
            pacJob$$3.pieces = parcel$$3.readString();
            pacJob$$3.carType = parcel$$3.readString();
            pacJob$$3.ownerName = parcel$$3.readString();
            int size$$5 = parcel$$3.readInt();
            ArrayList<PacJobProduct> list$$5;
            if (size$$5 < 0)
                list$$5 = null;
            else {
                list$$5 = new ArrayList<>(size$$5);
                for (int i$$5 = 0; i$$5 < size$$5; ++i$$5) {
                    PacJobProduct pacJobProduct = PacJobProduct$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$5.add(pacJobProduct);
                }
            }
            pacJob$$3.pacjobProductList = list$$5;
            pacJob$$3.shipmentNo = parcel$$3.readString();
            pacJob$$3.customerId = parcel$$3.readInt();
            pacJob$$3.transportOrderNo = parcel$$3.readString();
            pacJob$$3.customerSendDocs = parcel$$3.readString();
            pacJob$$3.addressReceived = parcel$$3.readString();
            pacJob$$3.company = parcel$$3.readString();
            pacJob$$3.signatureSenderDate = (Date) parcel$$3.readSerializable();
            pacJob$$3.signatureReceiverDate = (Date) parcel$$3.readSerializable();
            pacJob$$3.dimension = parcel$$3.readString();
            pacJob$$3.objectId = parcel$$3.readInt();
            pacJob$$3.owner = parcel$$3.readString();
            pacJob$$3.policeCharge = parcel$$3.readDouble();
            pacJob$$3.jobPrice = parcel$$3.readDouble();
            pacJob$$3.dropPointPrice = parcel$$3.readDouble();
            PacJobCustomer pacJobCustomer = PacJobCustomer$$Parcelable.read(parcel$$3, identityMap$$1);
            pacJob$$3.pacjobCustomer = pacJobCustomer;
            int size$$6 = parcel$$3.readInt();
            ArrayList<PacJobRejectRemarkValue> list$$6;
            if (size$$6 < 0)
                list$$6 = null;
            else {
                list$$6 = new ArrayList<>(size$$6);
                for (int i$$6 = 0; i$$6 < size$$6; ++i$$6) {
                    PacJobRejectRemarkValue pacJobRejectRemarkValue = PacJobRejectRemarkValue$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$6.add(pacJobRejectRemarkValue);
                }
            }
            pacJob$$3.pacJobRejectRemarkValueList = list$$6;
            int size$$7 = parcel$$3.readInt();
            ArrayList<PacJobAttach> list$$7;
            if (size$$7 < 0)
                list$$7 = null;
            else {
                list$$7 = new ArrayList<>(size$$7);
                for (int i$$7 = 0; i$$7 < size$$7; ++i$$7) {
                    PacJobAttach pacJobAttach = PacJobAttach$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$7.add(pacJobAttach);
                }
            }
            pacJob$$3.pacjobAttach = list$$7;
            pacJob$$3.objectName = parcel$$3.readString();
            pacJob$$3.mileageCheckOut = parcel$$3.readString();
            pacJob$$3.addressDelivery = parcel$$3.readString();
            pacJob$$3.username = parcel$$3.readString();
            pacJob$$3.assign = parcel$$3.readString();
            // Stores the finished job under the identity number taken from the parcel, so any
            // later back-reference carrying that number returns this same instance.
            PacJob pacJob$$2 = pacJob$$3;
            identityMap$$1.put(identity$$1, pacJob$$2);
            return pacJob$$2;
        }
    }
}
