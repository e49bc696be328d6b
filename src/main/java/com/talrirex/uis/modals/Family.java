/*
 * Stores a family member (name, relation, blood group, birthday and blood-donation flag) as a
 * Realm object keyed by id, and converts it to and from a JSON form. The JSON constructor reads
 * each key in its own try block, so one missing or bad key leaves only that field unset.
 * getJsonObject writes the same keys back, turns the flag into "yes"/"no" and the birthday into
 * yyyy-MM-dd, and adds a country code. getAll lists every stored Family. The @Ignore field
 * isSelected holds selection state that Realm never stores.
 */
package com.talrirex.uis.modals;

import android.text.format.DateFormat;

import com.talrirex.uis.App;
import com.talrirex.uis.R;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_talrirex_uis_modals_FamilyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Family extends RealmObject implements com_talrirex_uis_modals_FamilyRealmProxyInterface {

    /**
     * Primary key for Realm. getJsonObject leaves out the "id" key when this is null.
     */
    @PrimaryKey
    private Long id;
    private String name;
    private String relation;
    private String bloodGroup;
    private Date birthday;
    private boolean donateBlood;


    @Ignore
    private JSONObject jsonObject;

    /**
     * Realm ignores this field, so it is never stored; both constructors start it as false.
     */
    @Ignore
    public boolean isSelected;

    public Family() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        isSelected = new Boolean(false);
    }

    /**
     * The query has no filter or sort, so it returns every stored Family.
     */
    public static RealmResults<Family> getAll() {
        Realm r = Realm.getDefaultInstance();
        // The instance stays open: the results are live and read through it.
        return r.where(Family.class).findAll();
    }

    public Family(JSONObject jsonObject) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        isSelected = new Boolean(false);
        try {
            // A missing id is logged and id stays null; the following fields are still read.
            setId(jsonObject.getLong("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            setName(jsonObject.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setRelation(jsonObject.getString("relation"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setBloodGroup(jsonObject.getString("blood_group"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key is logged, but a string that fails to parse is dropped silently, leaving
        // birthday null. SimpleDateFormat parses to midnight in the device's default time zone.
        try {
            String birthdayStr = jsonObject.getString("date_of_birth");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date birthday = sdf.parse(birthdayStr);
                setBirthday(birthday);
            } catch (ParseException pe) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only the exact string "yes" sets the flag; "Yes", "no" or any other value clears it.
            // Because any Exception is caught, a missing key leaves the flag at its default of
            // false.
            String donate = jsonObject.getString("donate_blood");
            if (donate.equals("yes")) {
                setDonateBlood(true);
            } else {
                setDonateBlood(false);
            }
        } catch (Exception e) {
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getRelation() {
        return realmGet$relation();
    }

    public void setRelation(String relation) {
        realmSet$relation(relation);
    }

    public Date getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(Date birthday) {
        realmSet$birthday(birthday);
    }

    public String getBloodGroup() {
        return realmGet$bloodGroup();
    }

    public void setBloodGroup(String bloodGroup) {
        realmSet$bloodGroup(bloodGroup);
    }

    public boolean isDonateBlood() {
        return realmGet$donateBlood();
    }

    public void setDonateBlood(boolean donateBlood) {
        realmSet$donateBlood(donateBlood);
    }

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    /**
     * Builds a new JSONObject on each call; the jsonObject field is not used here. With org.json,
     * putting a null value removes the key, so a null name, relation or blood group is simply
     * absent from the result.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getId() != null)
                jsonObject.put("id", getId());
            jsonObject.put("name", getName());
            jsonObject.put("relation", getRelation());
            jsonObject.put("blood_group", getBloodGroup());
            jsonObject.put("donate_blood", isDonateBlood() ? "yes" : "no");
            // Reads the country_code string resource through App.instance(), so the application
            // instance must be available when this is called.
            jsonObject.put("country_code",App.instance().getResources().getString(R.string.country_code));
            if (getBirthday() != null)
                jsonObject.put("date_of_birth", DateFormat.format("yyyy-MM-dd", getBirthday()).toString());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException, so callers can get null back.
        return null;
    }

    /**
     * The realmGet$/realmSet$ pairs are the only places that read or write the fields directly;
     * every public getter and setter delegates to them.
     */
    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$relation() {
        return relation;
    }

    @Override
    public void realmSet$relation(String relation) {
        this.relation = relation;
    }

    @Override
    public Date realmGet$birthday() {
        return birthday;
    }

    @Override
    public void realmSet$birthday(Date birthday) {
        this.birthday = birthday;
    }

    @Override
    public String realmGet$bloodGroup() {
        return bloodGroup;
    }

    @Override
    public void realmSet$bloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    @Override
    public boolean realmGet$donateBlood() {
        return donateBlood;
    }

    @Override
    public void realmSet$donateBlood(boolean donateBlood) {
        this.donateBlood = donateBlood;
    }
}
