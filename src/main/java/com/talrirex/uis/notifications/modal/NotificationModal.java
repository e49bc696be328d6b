package com.talrirex.uis.notifications.modal;

import com.talrirex.uis.home.modal.Module;

import org.json.JSONObject;

/**
 * One notification row: title, message, the module it belongs to, its item and its time.
 */
public class NotificationModal {
    private String title;
    private String message;
    private Module.ModuleType moduleType;
    private long itemId;
    private String date;
    private String utcDate;

    public NotificationModal(JSONObject object) {
        title = object.optString("title");
        message = object.optString("message");
        moduleType = Module.ModuleType.fromInt(object.optInt("module_type"));
        itemId = object.optLong("item_id");
        date = object.optString("date");
        utcDate = object.optString("utc_date");
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Module.ModuleType getModuleType() {
        return moduleType;
    }

    public long getItemId() {
        return itemId;
    }

    public String getDate() {
        return date;
    }

    public String getUtcDate() {
        return utcDate;
    }
}
