package com.talrirex.uis.school.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for School. A Parcel holds values by position, so write and read must handle
 * the same fields in the same order.
 */
public class School$$Parcelable implements Parcelable, ParcelWrapper<School> {

    private School school$$4;

    public School$$Parcelable(School school$$2) {
        school$$4 = school$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(school$$4, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(School school$$0, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // An instance already written is sent only as its identity key. Repeated or circular
        // references then come back as one object.
        int identity$$0  = identityMap$$0.getKey(school$$0);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            int identity$$1  = identityMap$$0.put(school$$0);
            parcel$$0.writeInt(identity$$1);
            // Keep this order in step with read. A new field goes at the same position in both.
            parcel$$0.writeString(school$$0.getImage());
            parcel$$0.writeString(school$$0.getAddress());
            parcel$$0.writeString(school$$0.getCode());
            parcel$$0.writeString(school$$0.getAcademicYearLabel());
            parcel$$0.writeDouble(school$$0.getLatitude());
            parcel$$0.writeString(school$$0.getAcademicYearId());
            parcel$$0.writeInt(school$$0.getCountryId());
            parcel$$0.writeString(school$$0.getName());
            parcel$$0.writeInt(school$$0.getId());
            parcel$$0.writeString(school$$0.getShortName());
            parcel$$0.writeString(school$$0.getCurrencyCode());
            parcel$$0.writeString(school$$0.getAcademicYearpreviousdate());
            // The boolean is sent as the int 1 or 0.
            parcel$$0.writeInt(school$$0.isSelected() ? 1 : 0);
            parcel$$0.writeDouble(school$$0.getLongitude());
        }
    }

    @Override
    public School getParcel() {
        return school$$4;
    }

    public static final Creator<School$$Parcelable> CREATOR = new Creator<School$$Parcelable>() {
        @Override
        public School$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new School$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public School$$Parcelable[] newArray(int size) {
            return new School$$Parcelable[size];
        }
    };

    /**
     * A key seen before returns the object already built. A reserved key means that object is
     * still being read, which is a loop that cannot resolve.
     */
    public static School read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$2)) {
            if (identityMap$$1.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (School) identityMap$$1.get(identity$$2);
        } else {
            School school$$3 = new School();
            // A slot is reserved before the fields are read. The object is then stored under the
            // key read from the parcel, so later references to it resolve.
            int identity$$3 = identityMap$$1.reserve();
            identityMap$$1.put(identity$$3, school$$3)
            ;
            school$$3.setImage(parcel$$3.readString());
            school$$3.setAddress(parcel$$3.readString());
            school$$3.setCode(parcel$$3.readString());
            school$$3.setAcademicYearLabel(parcel$$3.readString());
            school$$3.setLatitude(parcel$$3.readDouble());
            school$$3.setAcademicYearId(parcel$$3.readString());
            school$$3.setCountryId(parcel$$3.readInt());
            school$$3.setName(parcel$$3.readString());
            school$$3.setId(parcel$$3.readInt());
            school$$3.setShortName(parcel$$3.readString());
            school$$3.setCurrencyCode(parcel$$3.readString());
            school$$3.setAcademicYearpreviousdate(parcel$$3.readString());
            // Any value other than 1 reads as false.
            school$$3.setSelected(parcel$$3.readInt() == 1);
            school$$3.setLongitude(parcel$$3.readDouble());
            identityMap$$1.put(identity$$2, school$$3);
            return school$$3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
