package com.talrirex.uis.modals;

/**
 * Element type of BookingStatusActivity's unused booking list; the rows themselves are BookingHistory.
 */
public class BookingStatus {
}
