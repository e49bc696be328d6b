// Stand-in for the Realm-generated accessor interface of com.talrirex.uis.modals.Family.
package io.realm;

import java.util.Date;

public interface com_talrirex_uis_modals_FamilyRealmProxyInterface {
    Long realmGet$id();
    void realmSet$id(Long id);
    String realmGet$name();
    void realmSet$name(String name);
    String realmGet$relation();
    void realmSet$relation(String relation);
    Date realmGet$birthday();
    void realmSet$birthday(Date birthday);
    String realmGet$bloodGroup();
    void realmSet$bloodGroup(String bloodGroup);
    boolean realmGet$donateBlood();
    void realmSet$donateBlood(boolean donateBlood);
}
