package com.talrirex.uis.quranReading.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps QuranHifzReadingDetailEvent for an Android Parcel. Fields must be read back in exactly the
 * order write() emits them, or values land in the wrong setters.
 */
public class QuranHifzReadingDetailEvent$$Parcelable
    implements Parcelable, ParcelWrapper<com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent>
{

    private com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent quranHifzReadingDetailEvent;
    public static final Parcelable.Creator<QuranHifzReadingDetailEvent$$Parcelable> CREATOR
            = new Parcelable.Creator<QuranHifzReadingDetailEvent$$Parcelable>() {

        public QuranHifzReadingDetailEvent$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per top-level read means shared-instance matching only
            // spans one parcel.
            return new QuranHifzReadingDetailEvent$$Parcelable(QuranHifzReadingDetailEvent$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public QuranHifzReadingDetailEvent$$Parcelable[] newArray(int size) {
            return new QuranHifzReadingDetailEvent$$Parcelable[size] ;
        }

    };

    public QuranHifzReadingDetailEvent$$Parcelable(com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent quranHifzReadingDetailEvent$$2) {
        quranHifzReadingDetailEvent = quranHifzReadingDetailEvent$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(quranHifzReadingDetailEvent, parcel, flags, new IdentityCollection());
    }

    public static void write(com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent quranHifzReadingDetailEvent, Parcel parcel, int flags, IdentityCollection identityMap$$0) {
        // If this same instance was already written into this parcel, only its identity key is
        // written. The reader then reuses the earlier object.
        int identity$$0 = identityMap$$0 .getKey(quranHifzReadingDetailEvent);

        if (identity$$0 != -1) {
            parcel.writeInt(identity$$0);
            return ;
        }
        // First occurrence: register the instance, write its new key, then write every field.
        parcel.writeInt(identityMap$$0 .put(quranHifzReadingDetailEvent));
        parcel.writeString(quranHifzReadingDetailEvent.getJuz_id());
        parcel.writeString(quranHifzReadingDetailEvent.getSurat_id());
        // The Date goes through Java serialization. A null entryDateTime round-trips as null.
        parcel.writeSerializable(quranHifzReadingDetailEvent.getEntryDateTime());
        parcel.writeString(quranHifzReadingDetailEvent.getSurat());
        parcel.writeString(quranHifzReadingDetailEvent.getId());
        parcel.writeString(quranHifzReadingDetailEvent.getAyyat());
        parcel.writeString(quranHifzReadingDetailEvent.getAyyat_id());
        parcel.writeString(quranHifzReadingDetailEvent.getJuz());
    }

    public int describeContents() {
        return 0;
    }

    public com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent getParcel() {
        return quranHifzReadingDetailEvent;
    }

    public static com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent read(Parcel parcel, IdentityCollection identityMap$$0) {
        int identity$$1 = parcel.readInt();

        // A known key is either a finished instance to share, or one still being built, which
        // means a reference cycle.
        if (identityMap$$0 .containsKey(identity$$1)) {
            if (identityMap$$0 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent) identityMap$$0 .get(identity$$1));
        }
        // Reserve the key before reading fields, so a nested reference to this object is
        // recognized as a loop.
        int key$$0 = identityMap$$0 .reserve();
        com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent quranHifzReadingDetailEvent = new com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent();

        identityMap$$0 .put(key$$0, quranHifzReadingDetailEvent);
        quranHifzReadingDetailEvent.setJuz_id(parcel.readString());
        quranHifzReadingDetailEvent.setSurat_id(parcel.readString());
        quranHifzReadingDetailEvent.setEntryDateTime(((Date) parcel.readSerializable()));
        quranHifzReadingDetailEvent.setSurat(parcel.readString());
        quranHifzReadingDetailEvent.setId(parcel.readString());
        quranHifzReadingDetailEvent.setAyyat(parcel.readString());
        quranHifzReadingDetailEvent.setAyyat_id(parcel.readString());
        quranHifzReadingDetailEvent.setJuz(parcel.readString());
        // Also map the key read from the parcel, so later back-references in this parcel resolve
        // to this instance.
        identityMap$$0 .put(identity$$1, quranHifzReadingDetailEvent);
        return quranHifzReadingDetailEvent;
    }

}
