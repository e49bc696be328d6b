/*
 * Mutable holder filled field by field through its setters, as NavigationMenuRequest does from
 * each JSON row; nothing is validated, so unset strings stay null.
 */
package com.talrirex.uis;

/**
 * One row of the side menu. module holds the ModuleType code as text.
 */
public class HomeMenuItem {
    private String title;
    private String image;
    private String module;
    private String menuType;
    /**
     * Zero when the server row lacks notification_count, since optInt defaults to 0.
     */
    private int notificationCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
