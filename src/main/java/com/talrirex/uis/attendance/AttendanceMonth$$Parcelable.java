package com.talrirex.uis.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Writing and reading must follow the same field order: days list, firstWeekDay, temperature,
 * firstDayOfMonth, numberOfDaysInMonth, title. Changing one side alone corrupts every field after
 * the change.
 */
public class AttendanceMonth$$Parcelable implements Parcelable, ParcelWrapper<com.talrirex.uis.attendance.AttendanceMonth> {

    private com.talrirex.uis.attendance.AttendanceMonth month;

    public AttendanceMonth$$Parcelable(com.talrirex.uis.attendance.AttendanceMonth month) {
        this.month = month;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(month, parcel, i, new IdentityCollection());
    }

    public static void write(com.talrirex.uis.attendance.AttendanceMonth month, Parcel parcel, int i, IdentityCollection identityCollection) {
        // An instance that was already written is emitted as its id only. This keeps shared
        // references as one object.
        int id = identityCollection.getKey(month);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            id = identityCollection.put(month);
            parcel.writeInt(id);
            // -1 marks a null list. Otherwise the size comes before the items, so an empty list
            // writes 0.
            if(month.getDaysList() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(month.getDaysList().size());
                for(com.talrirex.uis.attendance.Attendance attendance : month.getDaysList()) {
                    com.talrirex.uis.attendance.Attendance$$Parcelable.write(attendance, parcel, i, identityCollection);
                }
            }
            parcel.writeInt(month.getFirstWeekDay());
            // Presence flag: -1 for null, or 1 followed by the double.
            if(month.getTemparature() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(month.getTemparature());
            }
            parcel.writeSerializable(month.getFirstDayOfMonth());
            parcel.writeInt(month.getNumberOfDaysInMonth());
            parcel.writeString(month.getTitle());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.talrirex.uis.attendance.AttendanceMonth getParcel() {
        return month;
    }

    public static  com.talrirex.uis.attendance.AttendanceMonth read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        // A known id returns the instance that was already read. A reserved id means that instance
        // is still under construction, so reading stops.
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.talrirex.uis.attendance.AttendanceMonth) identityCollection.get(id);
        } else {
            // The new month is registered before its nested days are read. It is registered again
            // under the written id once complete.
            int id2 = identityCollection.reserve();
            com.talrirex.uis.attendance.AttendanceMonth month = new com.talrirex.uis.attendance.AttendanceMonth();
            identityCollection.put(id2, month);
            ArrayList<com.talrirex.uis.attendance.Attendance> daysList;
            int daysCount = parcel.readInt();
            // A negative count restores a null list, matching the -1 written for null.
            if(daysCount < 0) {
                daysList = null;
            } else {
                daysList = new ArrayList<com.talrirex.uis.attendance.Attendance>(daysCount);
                for(int index = 0; index < daysCount; index++) {
                    com.talrirex.uis.attendance.Attendance attendance = com.talrirex.uis.attendance.Attendance$$Parcelable.read(parcel, identityCollection);
                    daysList.add(attendance);
                }
            }
            month.setDaysList(daysList);
            int firstWeek = parcel.readInt();
            month.setFirstWeekDay(firstWeek);
            // A negative flag means null. Otherwise a double follows the flag.
            Double temp = parcel.readInt() < 0 ? null : parcel.readDouble();
            month.setTemparature(temp);
            Date firmonth = (Date) parcel.readSerializable();
            month.setFirstDayOfMonth(firmonth);
            int numDay = parcel.readInt();
            month.setNumberOfDaysInMonth(numDay);
            String title = parcel.readString();
            month.setTitle(title);
            identityCollection.put(id, month);
            return month;
        }
    }

    public static final Parcelable.Creator<com.talrirex.uis.attendance.AttendanceMonth$$Parcelable> CREATOR = new Parcelable.Creator<com.talrirex.uis.attendance.AttendanceMonth$$Parcelable>() {
        @Override
        public com.talrirex.uis.attendance.AttendanceMonth$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a fresh IdentityCollection, so ids only match within one
            // parcel.
            return new com.talrirex.uis.attendance.AttendanceMonth$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.talrirex.uis.attendance.AttendanceMonth$$Parcelable[] newArray(int i) {
            return new com.talrirex.uis.attendance.AttendanceMonth$$Parcelable[i];
        }
    };

}
