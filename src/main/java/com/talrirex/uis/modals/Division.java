/*
 * Holds a division's id and title as a Realm object, built either empty or from a JSON object
 * whose "id" and "name" keys fill it. Every public getter and setter goes through the
 * realmGet$/realmSet$ accessors, which here read and write the plain fields. Parcel BEAN
 * serialization makes Parceler copy it through those getters and setters.
 */
package com.talrirex.uis.modals;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_talrirex_uis_modals_DivisionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
@RealmClass
public class Division extends RealmObject implements com_talrirex_uis_modals_DivisionRealmProxyInterface {

    @PrimaryKey
    protected Long id;
    protected String title;

    public Division() {
        // Only a RealmObjectProxy instance has its object context injected; a plain Division skips
        // this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public Division(JSONObject jsonObject) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // If the "id" key is missing, the JSONException is swallowed and id stays null. For
        // example, "12" and 12 both end up as 12L.
        try {
            // the id may arrive either as a string or as a number
            if (jsonObject.get("id") instanceof String)
                setId(Long.valueOf(jsonObject.getString("id")));
            else
                setId(jsonObject.getLong("id"));
        } catch (JSONException ignored) {
        }

        try {
            // The title comes from the "name" key; without that key the title stays null.
            setTitle(jsonObject.getString("name"));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
