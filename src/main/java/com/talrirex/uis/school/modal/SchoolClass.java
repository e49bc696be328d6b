/*
 * Holds one school class as an id and a title, stored in Realm with id as primary key and passable
 * through Parceler. It is built from server JSON, where the title comes from the "name" key.
 */
package com.talrirex.uis.school.modal;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@RealmClass
@Parcel(value = Parcel.Serialization.BEAN)
public class SchoolClass extends RealmObject {

    @PrimaryKey
    protected Long id;
    protected String title;
    /**
     * Constructor that parse json to formulate a class object for one specific school class.
     */
    public SchoolClass(JSONObject jsonObject) {
        try{
            // The id may arrive as text or as a number: {"id":"12"} goes through Long.valueOf and
            // {"id":12} through getLong, and both give 12. A missing key makes get throw
            // JSONException and leaves id null.
            if(jsonObject.get("id") instanceof String){
                this.setId(Long.valueOf(jsonObject.getString("id")));
            }else {
                this.setId(jsonObject.getLong("id"));
            }
        }
        catch(JSONException e){

        }
        try{
            this.setTitle(jsonObject.getString("name"));
        }
        catch(JSONException e){

        }
    }

    public SchoolClass() {

    }
    public SchoolClass(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
