// Stand-in for the Realm-generated accessor interface of com.talrirex.uis.modals.Division.
package io.realm;

public interface com_talrirex_uis_modals_DivisionRealmProxyInterface {
    Long realmGet$id();
    void realmSet$id(Long id);
    String realmGet$title();
    void realmSet$title(String title);
}
