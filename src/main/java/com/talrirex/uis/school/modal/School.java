/*
 * Defines the School record that is stored in Realm with id as primary key and passed between
 * screens through Parceler. Schools arrive from the server as JSON and are built field by field by
 * the JSONObject constructor. They are then written with addSchool or setAsDefaultSchool, which
 * both upsert by id. Static queries read them back: getById and getDefaultSchool return a single
 * school or null, while getAll and getRecentSchools copy query results into an ArrayList. The
 * selected and searchIndex fields are marked @Ignore, so they live only on the Java object and are
 * not persisted.
 */
package com.talrirex.uis.school.modal;

import com.talrirex.uis.App;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@RealmClass
@Parcel(value = Parcel.Serialization.BEAN)
public class School extends RealmObject {
    @Ignore
    public static final String PARCEL_KEY = "School_PARCEL_KEY";
    /**
     * copyToRealmOrUpdate matches on this key, so saving a school whose id already exists replaces
     * the stored one instead of adding a second.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String code;
    private String shortName;
    private String image;
    private int countryId;
    private double latitude;
    private double longitude;
    private String currencyCode;
    private String address;
    private String academicYearId;
    private String academicYearLabel;
    private String academicYearpreviousdate;

    /**
     * Screen-side values that Realm does not store, so a school read back from Realm has them at
     * their defaults.
     */
    @Ignore
    private boolean selected;
    @Ignore
    public int searchIndex;

    /**
     * Parse a json object and formulate a school object
     */
    public School(JSONObject jsonObject) {
        // Each key is read in its own try, so a missing or wrongly typed key leaves only that
        // field at its default (0, 0.0 or null) while the rest still load.
        try {
            this.setId(jsonObject.getInt("id"));
        } catch (JSONException e) {

        }
        try {
            this.setName(jsonObject.getString("name"));
        } catch (JSONException e) {

        }
        try {
            this.setCode(jsonObject.getString("code"));
        } catch (JSONException e) {

        }
        try {
            this.setShortName(jsonObject.getString("school_short_name"));
        } catch (JSONException e) {

        }
        try {
            // getString throws when the key is missing. The isNull check keeps a JSON null from
            // being stored as the text "null", leaving image null instead.
            if (jsonObject.getString("logo") != null && !jsonObject.isNull("logo"))
                this.setImage(jsonObject.getString("logo"));
        } catch (JSONException e) {

        }
        try {
            if (jsonObject.getString("address") != null && !jsonObject.isNull("address"))
                this.setAddress(jsonObject.getString("address"));
        } catch (JSONException e) {

        }
        try {
            this.setCountryId(jsonObject.getInt("country_id"));
        } catch (JSONException e) {

        }
        try {
            this.setCurrencyCode(jsonObject.getString("currency_code"));
        } catch (JSONException e) {

        }
        try {
            this.setLatitude(jsonObject.getDouble("latitude"));
        } catch (JSONException e) {

        }
        try {
            this.setLongitude(jsonObject.getDouble("longitude"));
        } catch (JSONException e) {

        }
        try {
            this.setAcademicYearId(jsonObject.getString("academic_year_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString does not throw on a missing key and returns an empty string instead, so
        // academicYearLabel is never null after this constructor.
        this.setAcademicYearLabel(jsonObject.optString("academic_year_label"));
        try {
            this.setAcademicYearpreviousdate(jsonObject.getString("academic_year_previous_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Realm and Parceler both need a public no-argument constructor to create instances.
     */
    public School() {

    }

    public School(int id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getAcademicYearLabel() {
        return academicYearLabel;
    }

    public void setAcademicYearLabel(String academicYearLabel) {
        this.academicYearLabel = academicYearLabel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    /**
     * Upserts by id inside its own transaction. If a transaction is already open on this Realm,
     * beginTransaction throws.
     */
    public static void addSchool(School school) {
        Realm realm = App.getRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(school);
        realm.commitTransaction();
    }

    /**
     * Does the same upsert as addSchool; nothing here marks the school as default beyond storing
     * it.
     */
    public static void setAsDefaultSchool(School school) {
        Realm realm = App.getRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(school);
        realm.commitTransaction();
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * findFirst returns null when no school has this id.
     */
    public static School getById(int id) {
        Realm realm = App.getRealmInstance();
        return realm.where(School.class).equalTo("id", id).findFirst();
    }

    public static ArrayList<School> getAll() {
        Realm realm = App.getRealmInstance();
        // Sorted by name from A to Z. The loop copies the managed results into a plain list so
        // callers get an ArrayList.
        RealmResults<School> realmResults = realm.where(School.class).findAll().sort("name", Sort.ASCENDING);
        ArrayList<School> arrayList = new ArrayList<>();
        try {
            for (School s : realmResults) {
                arrayList.add(s);
            }
        } catch (NullPointerException e) {
        }
        return arrayList;
    }

    /**
     * Compares each school's id with schoolId. Because id is the primary key, at most one school is
     * returned.
     */
    public static ArrayList<School> getRecentSchools(int schoolId) {
        Realm realm = App.getRealmInstance();
        RealmResults<School> realmResults = realm.where(School.class).findAll();
        realmResults.sort("name", Sort.DESCENDING);
        ArrayList<School> arrayList = new ArrayList<>();
        try {
            for (School s : realmResults) {
                if (s.getId() == schoolId)
                    arrayList.add(s);
            }
        } catch (NullPointerException e) {
        }
        return arrayList;
    }

    /**
     * Returns whichever school the unsorted query yields first, or null if none is stored. When
     * only one school is saved, that school is returned.
     */
    public static School getDefaultSchool() {
        Realm realm = App.getRealmInstance();
        return realm.where(School.class).findFirst();
    }

    public static void deleteSchools() {
        Realm realm = App.getRealmInstance();
        // Removes every stored school in one call.
        RealmResults<School> response = realm.where(School.class).findAll();
        response.deleteAllFromRealm();
    }

    public String getAcademicYearpreviousdate() {
        return academicYearpreviousdate;
    }

    public void setAcademicYearpreviousdate(String academicYearpreviousdate) {
        this.academicYearpreviousdate = academicYearpreviousdate;
    }
}
