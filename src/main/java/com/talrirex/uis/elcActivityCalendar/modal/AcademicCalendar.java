/*
 * Holds one academic calendar parsed from JSON: the syllabus name, the academic year name, and the
 * events grouped into one section per month in order of first appearance. Each JSON field is read
 * in its own try block, so a missing name leaves only that field null. getSectionTitle joins the
 * two names for a header. BEAN serialization makes Parceler use the no-arg constructor and the
 * getters and setters.
 */
package com.talrirex.uis.elcActivityCalendar.modal;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class AcademicCalendar implements ParentListItem {

    private String syllabusName;
    private String academicYearName;
    private ArrayList<AcademicCalenderSection> sections;

    /**
     * Used by Parceler; starts with an empty, non-null section list.
     */
    public AcademicCalendar(){
        this.sections = new ArrayList<>();
    }

    public static final String PARCEL_KEY = "AcademicCalendar_PARCEL_KEY";

    public AcademicCalendar(JSONObject json) {

        sections = new ArrayList<>();

        try {
            this.setSyllabusName(json.getString("syllabus_name"));
        }
        catch (JSONException ignore) {
        }

        try {
            this.setAcademicYearName(json.getString("academic_year_name"));
        }
        catch (JSONException ignore) {
        }

        // A JSONException or NullPointerException anywhere in the details loop ends parsing there
        // and keeps the sections built so far.
        try {
            JSONArray details = json.getJSONArray("details");

            int n = details.length();
            for (int e = 0; e < n; e++) {
                JSONObject detailJSON = details.getJSONObject(e);
                AcademicCalenderEvent detail = new AcademicCalenderEvent(detailJSON);

                // Group events into one section per month
                AcademicCalenderSection section = null;
                // Linear search by month title. Sections are added only when no title matches, so
                // titles stay unique. Events in Jan, Feb, Jan give two sections, with Jan holding
                // two rows. Titles carry no year, so the same month in different years shares one
                // section.
                for(AcademicCalenderSection searchSection : sections){
                    if(searchSection.getTitle().equals(detail.getMonth())){
                        section = searchSection;
                    }
                }

                if(section == null){
                    section = new AcademicCalenderSection();
                    section.setTitle(detail.getMonth());
                    sections.add(section);
                }

                section.addRow(detail);
            }
        }
        catch (JSONException ignore) {
        }
        catch (NullPointerException ignore) {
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

    /**
     * Academic year "Y1" and syllabus "S1" give "Y1 (S1)"; a missing name appears as "null".
     */
    public String getSectionTitle() {
        return this.getAcademicYearName() + " (" + this.getSyllabusName() + ")";
    }

    public ArrayList<AcademicCalenderSection> getSection() {
        return sections;
    }

    public void setSection(ArrayList<AcademicCalenderSection> sections) {
        this.sections = sections;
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
