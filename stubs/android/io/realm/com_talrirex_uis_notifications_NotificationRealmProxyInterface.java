// Stand-in for the Realm-generated accessor interface of com.talrirex.uis.notifications.Notification.
package io.realm;

public interface com_talrirex_uis_notifications_NotificationRealmProxyInterface {
    int realmGet$articleId();
    Long realmGet$createdDate();
    String realmGet$message();
    int realmGet$moduleId();
    String realmGet$packageName();
    String realmGet$targetApp();
    String realmGet$title();
    String realmGet$url();
    void realmSet$articleId(int articleId);
    void realmSet$createdDate(Long createdDate);
    void realmSet$message(String message);
    void realmSet$moduleId(int moduleId);
    void realmSet$packageName(String packageName);
    void realmSet$targetApp(String targetApp);
    void realmSet$title(String title);
    void realmSet$url(String url);
}
