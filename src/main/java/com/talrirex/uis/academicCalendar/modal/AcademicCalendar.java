/*
 * Models one academic year and syllabus block parsed from JSON and groups its "details" events
 * into month sections. It uses the start month of each AcademicCalenderEvent as the section key.
 * Parceler's BEAN mode copies it through its getters and setters.
 */
package com.talrirex.uis.academicCalendar.modal;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Model class for the parent item (Events)
 */
@Parcel(Parcel.Serialization.BEAN)
public class AcademicCalendar implements ParentListItem {

    public static final String PARCEL_KEY = "AcademicCalendar_PARCEL_KEY";

    private String syllabusName;
    private String academicYearName;
    private ArrayList<AcademicCalenderSection> sections = new ArrayList<>();


    /**
     * Parceler's BEAN serialization needs this public no-argument constructor.
     */
    public AcademicCalendar() {
    }

    public AcademicCalendar(JSONObject obj) {
        // Each field is read in its own try block, so a missing "syllabus_name" still lets the
        // year and the details be parsed. A missing field stays null.
        try {
            setSyllabusName(obj.getString("syllabus_name"));
        } catch (JSONException e) {
        }
        try {
            setAcademicYearName(obj.getString("academic_year_name"));
        } catch (JSONException e) {
        }
        // A JSONException or NullPointerException from any item ends the loop, and the sections
        // built up to that item are kept.
        try {
            JSONArray detailsArray = obj.getJSONArray("details");
            int len = detailsArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject ev = detailsArray.getJSONObject(i);
                AcademicCalenderEvent event = new AcademicCalenderEvent(ev);


                // Finds the section whose title equals this event's month abbreviation, or creates
                // one. Sections keep the order of their first event. For example, events starting
                // 5 Jan, 2 Feb and 20 Jan give Jan [5 Jan, 20 Jan] and then Feb [2 Feb]. The same
                // month in different years shares one section.
                AcademicCalenderSection changeSection = null;

                for (AcademicCalenderSection sec : sections) {
                    if (sec.getTitle().equals(event.getMonth())) {
                        //Section exists
                        changeSection = sec;
                    }
                }

                if (changeSection == null) {
                    changeSection = new AcademicCalenderSection();
                    changeSection.setTitle(event.getMonth());
                    sections.add(changeSection);
                }

                changeSection.addRow(event);

            }

        } catch (JSONException e) {
        } catch (NullPointerException ee) {
        }
    }

    public String getSyllabusName() {
        return syllabusName;
    }

    public void setSyllabusName(String syllabusName) {
        this.syllabusName = syllabusName;
    }

    public String getAcademicYearName() {
        return academicYearName;
    }

    public void setAcademicYearName(String academicYearName) {
        this.academicYearName = academicYearName;
    }

    public String getSectionTitle() {
        // Joins the two names, for example year "Term A" and syllabus "Core" give "Term A (Core)".
        // A missing name shows as "null".
        return academicYearName + " (" + syllabusName + ")";
    }

    public ArrayList<AcademicCalenderSection> getSection() {
        return sections;
    }

    /**
     * Stores the given list itself, so later changes to it show in this object.
     */
    public void setSection(ArrayList<AcademicCalenderSection> section) {
        this.sections = section;
    }

    @Override
    public List<AcademicCalenderEvent> getChildItemList() {
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

}
