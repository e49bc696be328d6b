/*
 * A notification record that Realm stores and Parceler can parcel in bean mode. It holds a title,
 * message, module and article ids, created time, URL, package name and target app. Every public
 * getter and setter goes through the matching realmGet$ or realmSet$ method. On this class those
 * methods read and write the plain fields; on Realm's managed proxy subclass they are overridden
 * to go to the database. That is why the accessors never touch the fields directly.
 */
package com.talrirex.uis.notifications;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.com_talrirex_uis_notifications_NotificationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN)
public class Notification extends RealmObject implements com_talrirex_uis_notifications_NotificationRealmProxyInterface {
    @Ignore
    public static final String PARCEL_KEY = "Notification_PARCEL_KEY";

    private String title;
    private String message;
    private int moduleId;
    private int articleId;
    /**
     * Boxed, so the created time can be null when it was never set.
     */
    private Long createdDate;
    private String url;
    private String packageName;
    private String targetApp;


    /**
     * When this object is a Realm proxy, its object context is injected before use.
     */
    public Notification() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Notification(JSONObject json) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The getters and setters below all pass through realmGet$ or realmSet$, so a managed object
     * reads and writes the database rather than these fields.
     */
    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public int getModuleId() {
        return realmGet$moduleId();
    }

    public void setModuleId(int moduleId) {
        realmSet$moduleId(moduleId);
    }

    public int getArticleId() {
        return realmGet$articleId();
    }

    public void setArticleId(int articleId) {
        realmSet$articleId(articleId);
    }

    public Long getCreatedDate() {
        return realmGet$createdDate();
    }

    public void setCreatedDate(Long createdDate) {
        realmSet$createdDate(createdDate);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getPackageName() {
        return realmGet$packageName();
    }

    public void setPackageName(String packageName) {
        realmSet$packageName(packageName);
    }

    public String getTargetApp() {
        return realmGet$targetApp();
    }

    public void setTargetApp(String targetApp) {
        realmSet$targetApp(targetApp);
    }

    /**
     * The plain field accessors below are what an unmanaged instance uses.
     */
    @Override
    public int realmGet$articleId() {
        return articleId;
    }

    @Override
    public Long realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public int realmGet$moduleId() {
        return moduleId;
    }

    @Override
    public String realmGet$packageName() {
        return packageName;
    }

    @Override
    public String realmGet$targetApp() {
        return targetApp;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$articleId(int value) {
        articleId = value;
    }

    @Override
    public void realmSet$createdDate(Long value) {
        createdDate = value;
    }

    @Override
    public void realmSet$message(String value) {
        message = value;
    }

    @Override
    public void realmSet$moduleId(int value) {
        moduleId = value;
    }

    @Override
    public void realmSet$packageName(String value) {
        packageName = value;
    }

    @Override
    public void realmSet$targetApp(String value) {
        targetApp = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$url(String value) {
        url = value;
    }
}
