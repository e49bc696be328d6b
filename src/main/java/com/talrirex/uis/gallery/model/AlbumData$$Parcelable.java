package com.talrirex.uis.gallery.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumData$$Parcelable implements Parcelable, ParcelWrapper<com.talrirex.uis.gallery.model.AlbumData> {

  private com.talrirex.uis.gallery.model.AlbumData albumData$$0;

  public AlbumData$$Parcelable(com.talrirex.uis.gallery.model.AlbumData albumData$$2) {
    albumData$$0 = albumData$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(albumData$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes an identity key before the fields. An instance already seen in this IdentityCollection
   * is written as its key alone, so a shared AlbumData is serialized once per parcel.
   */
  public static void write(com.talrirex.uis.gallery.model.AlbumData albumData$$2, android.os.Parcel parcel$$0, int flags$$0, IdentityCollection identityCollection$$1) {
    int identity$$1 = identityCollection$$1.getKey(albumData$$2);
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      parcel$$0.writeInt(identityCollection$$1.put(albumData$$2));
      // The field order here must match read() exactly, because Parcel data carries no names.
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "imageId"));
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "filePath"));
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "schoolId"));
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "createdTime"));
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "albumId"));
      // Booleans are written as 1 or 0, and read() treats only 1 as true.
      parcel$$0.writeInt(InjectionUtil.getField(Boolean.TYPE, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "isUploaded") ? 1 : 0);
      parcel$$0.writeInt(InjectionUtil.getField(Boolean.TYPE, com.talrirex.uis.gallery.model.AlbumData.class, albumData$$2, "isNewRecord") ? 1 : 0);
    }
  }

  @Override
  public com.talrirex.uis.gallery.model.AlbumData getParcel() {
    return albumData$$0;
  }

  public static final Parcelable.Creator<AlbumData$$Parcelable> CREATOR = new Parcelable.Creator<AlbumData$$Parcelable>() {
    @Override
    public AlbumData$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      // Each top-level read starts a fresh IdentityCollection, as writeToParcel does, so
      // back-references only resolve within one parcel.
      return new AlbumData$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    @Override
    public AlbumData$$Parcelable[] newArray(int size) {
      return new AlbumData$$Parcelable[size];
    }
  };

  public static com.talrirex.uis.gallery.model.AlbumData read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$6) {
    int identity$$7 = parcel$$2.readInt();
    // A key that is already known is a back-reference. If that key is still reserved, the object
    // it points to is still being built, so the data loops.
    if (identityCollection$$6.containsKey(identity$$7)) {
      if (identityCollection$$6.isReserved(identity$$7)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.talrirex.uis.gallery.model.AlbumData) identityCollection$$6.get(identity$$7);
    }
    // The key is reserved before any fields are read so that nested reads can detect a cycle. The
    // object is later also stored under the key read from the parcel.
    int key$$0 = identityCollection$$6.reserve();
    com.talrirex.uis.gallery.model.AlbumData albumData$$3 = new com.talrirex.uis.gallery.model.AlbumData();
    identityCollection$$6.put(key$$0, albumData$$3);
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "imageId", parcel$$2.readString());
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "filePath", parcel$$2.readString());
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "schoolId", parcel$$2.readString());
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "createdTime", parcel$$2.readString());
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "albumId", parcel$$2.readString());
    boolean boolean$$0 = parcel$$2.readInt() == 1;
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "isUploaded", boolean$$0);
    boolean boolean$$1 = parcel$$2.readInt() == 1;
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumData.class, albumData$$3, "isNewRecord", boolean$$1);
    identityCollection$$6.put(identity$$7, albumData$$3);
    return albumData$$3;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
