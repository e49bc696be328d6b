/*
 * Holds one learning-app entry from the details response. It carries the type that is sent back
 * when requesting a code, the name used as tab text, the activation key, an HTML message, and two
 * flags. Together the flags choose which activation controls the screen shows. The constructor
 * reads every key leniently, so a missing string becomes "" and a missing flag becomes false, with
 * no exception.
 */
package com.talrirex.uis.tmsLearningApp;

import org.json.JSONObject;

public class LearningAppDetails {
    String type;
    String name;
    String activationKey;
    String message;
    boolean activationBtn;
    boolean activationStatus;

    public LearningAppDetails(JSONObject object) {
        setType(object.optString("type"));
        setName(object.optString("name"));
        setActivationKey(object.optString("activation_key"));
        setMessage(object.optString("message"));
        // optBoolean also accepts the strings "true" and "false" in any case; any other value, or
        // a missing key, gives false.
        setActivationBtn(object.optBoolean("activation_btn"));
        setActivationStatus(object.optBoolean("activation_status"));

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isActivationBtn() {
        return activationBtn;
    }

    public void setActivationBtn(boolean activationBtn) {
        this.activationBtn = activationBtn;
    }

    public boolean isActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(boolean activationStatus) {
        this.activationStatus = activationStatus;
    }
}
