package com.talrirex.uis.gallery.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumListData$$Parcelable implements Parcelable, ParcelWrapper<com.talrirex.uis.gallery.model.AlbumListData> {

  private com.talrirex.uis.gallery.model.AlbumListData albumListData$$2;

  public AlbumListData$$Parcelable(com.talrirex.uis.gallery.model.AlbumListData albumListData$$4) {
    albumListData$$2 = albumListData$$4;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(albumListData$$2, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Uses the same scheme as AlbumData$$Parcelable.write: the identity key comes first, then the
   * fields. Nested images and AlbumData share this IdentityCollection, so an instance repeated
   * across lists is written once.
   */
  public static void write(com.talrirex.uis.gallery.model.AlbumListData albumListData$$4, android.os.Parcel parcel$$0, int flags$$0, IdentityCollection identityCollection$$1) {
    int identity$$1 = identityCollection$$1.getKey(albumListData$$4);
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      parcel$$0.writeInt(identityCollection$$1.put(albumListData$$4));
      // The order is albumName, images, schoolId, albumId, albumData, which is not the declaration
      // order. read() must consume the same sequence.
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$4, "albumName"));
      // images is public, so it is accessed directly. The private fields go through InjectionUtil
      // by name.
      if (albumListData$$4.images == null) {
        // -1 marks a null list, as distinct from an empty one (0). read() restores null for any
        // negative count.
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(albumListData$$4.images.size());
        for (com.talrirex.uis.modals.SpotLightImage spotLightImage$$0 : albumListData$$4.images) {
          com.talrirex.uis.modals.SpotLightImage$$Parcelable.write(spotLightImage$$0, parcel$$0, flags$$0, identityCollection$$1);
        }
      }
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$4, "schoolId"));
      parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$4, "albumId"));
      // Uses the same null-or-count-then-elements encoding as images, with each AlbumData written
      // by its own wrapper.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.talrirex.uis.gallery.model.AlbumData>>() {
      }, com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$4, "albumData") == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.talrirex.uis.gallery.model.AlbumData>>() {
        }, com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$4, "albumData").size());
        for (com.talrirex.uis.gallery.model.AlbumData albumData$$3 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.talrirex.uis.gallery.model.AlbumData>>() {
        }, com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$4, "albumData")) {
          com.talrirex.uis.gallery.model.AlbumData$$Parcelable.write(albumData$$3, parcel$$0, flags$$0, identityCollection$$1);
        }
      }
    }
  }

  @Override
  public com.talrirex.uis.gallery.model.AlbumListData getParcel() {
    return albumListData$$2;
  }

  public static final Parcelable.Creator<AlbumListData$$Parcelable> CREATOR = new Parcelable.Creator<AlbumListData$$Parcelable>() {
    @Override
    public AlbumListData$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      return new AlbumListData$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    @Override
    public AlbumListData$$Parcelable[] newArray(int size) {
      return new AlbumListData$$Parcelable[size];
    }
  };

  public static com.talrirex.uis.gallery.model.AlbumListData read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$7) {
    int identity$$8 = parcel$$2.readInt();
    if (identityCollection$$7.containsKey(identity$$8)) {
      if (identityCollection$$7.isReserved(identity$$8)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.talrirex.uis.gallery.model.AlbumListData) identityCollection$$7.get(identity$$8);
    }
    // Reserve the key first so that a nested read pointing back to this object is caught as a
    // loop.
    int key$$0 = identityCollection$$7.reserve();
    com.talrirex.uis.gallery.model.AlbumListData albumListData$$5 = new com.talrirex.uis.gallery.model.AlbumListData();
    identityCollection$$7.put(key$$0, albumListData$$5);
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$5, "albumName", parcel$$2.readString());
    java.util.ArrayList<com.talrirex.uis.modals.SpotLightImage> arrayList$$1;
    int int$$0 = parcel$$2.readInt();
    if (int$$0 < 0) {
      arrayList$$1 = null;
    } else {
      arrayList$$1 = new java.util.ArrayList<com.talrirex.uis.modals.SpotLightImage>(int$$0);
      for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
        arrayList$$1.add(com.talrirex.uis.modals.SpotLightImage$$Parcelable.read(parcel$$2, identityCollection$$7));
      }
    }
    albumListData$$5.images = arrayList$$1;
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$5, "schoolId", parcel$$2.readString());
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$5, "albumId", parcel$$2.readString());
    java.util.ArrayList<com.talrirex.uis.gallery.model.AlbumData> arrayList$$3;
    int int$$3 = parcel$$2.readInt();
    if (int$$3 < 0) {
      arrayList$$3 = null;
    } else {
      arrayList$$3 = new java.util.ArrayList<com.talrirex.uis.gallery.model.AlbumData>(int$$3);
      for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
        arrayList$$3.add(com.talrirex.uis.gallery.model.AlbumData$$Parcelable.read(parcel$$2, identityCollection$$7));
      }
    }
    InjectionUtil.setField(com.talrirex.uis.gallery.model.AlbumListData.class, albumListData$$5, "albumData", arrayList$$3);
    // Also stored under the key read from the parcel, so later back-references to it resolve to
    // this instance.
    identityCollection$$7.put(identity$$8, albumListData$$5);
    return albumListData$$5;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
