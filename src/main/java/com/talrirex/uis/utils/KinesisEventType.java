/*
 * Two event kinds, which KinesisEventLog stores by name when given as header values.
 */
package com.talrirex.uis.utils;

public enum KinesisEventType {
    ModuleOpen,
    DrawerItemClick
}
