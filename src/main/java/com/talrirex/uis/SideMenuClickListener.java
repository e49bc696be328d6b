/*
 * Callback taking the module code of the tapped side-menu row.
 */
package com.talrirex.uis;

public interface SideMenuClickListener {
    void onClick(String module);
}
