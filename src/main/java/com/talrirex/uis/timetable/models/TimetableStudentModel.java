/*
 * Parses one child's timetable payload: a numeric child id, class and division objects, lists of
 * day and period entries kept as BaseModal, and a "timetable" array of per-day TimetableModel
 * objects. The JSON constructor fills each part independently, so a missing key leaves only that
 * part empty or null instead of failing the whole parse. getTimetablePeriods flattens the per-day
 * lists into one list of slots in day order. Equality compares child ids only.
 */
package com.talrirex.uis.timetable.models;

import com.talrirex.uis.modals.BaseModal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimetableStudentModel {
    private long childId;
    private BaseModal classModel;
    private BaseModal divisionModel;
    private ArrayList<BaseModal> days = new ArrayList<>();
    private ArrayList<BaseModal> periods = new ArrayList<>();
    private ArrayList<TimetableModel> timetable;

    private static final String KEY_CHILD_ID = "child_id";
    private static final String KEY_CLASS = "class";
    private static final String KEY_DIVISION = "division";
    private static final String KEY_DAYS = "days";
    private static final String KEY_PERIODS = "periods";
    private static final String KEY_TIMETABLE = "timetable";

    public TimetableStudentModel(long childId, BaseModal classModel, BaseModal divisionModel, ArrayList<BaseModal> days,
                                 ArrayList<BaseModal> periods, ArrayList<TimetableModel> timetable) {
        this.childId = childId;
        this.classModel = classModel;
        this.divisionModel = divisionModel;
        this.days = days;
        this.periods = periods;
        this.timetable = timetable;

    }

    /**
     * optLong gives 0 when child_id is absent or cannot be read as a number. classModel and
     * divisionModel stay null when their keys hold no JSON object. The three lists are always
     * non-null after this constructor, because the helpers return an empty list for a missing
     * array.
     */
    public TimetableStudentModel(JSONObject jsonObject) {
        timetable = new ArrayList<>();
        childId = jsonObject.optLong(KEY_CHILD_ID);

        JSONObject classObject = jsonObject.optJSONObject(KEY_CLASS);
        if(classObject != null) {
            classModel = new BaseModal(classObject);
        }

        JSONObject divisionObject = jsonObject.optJSONObject(KEY_DIVISION);
        if(divisionObject != null) {
            divisionModel = new BaseModal(divisionObject);
        }

        days = getBaseModels(jsonObject.optJSONArray(KEY_DAYS));
        periods = getBaseModels(jsonObject.optJSONArray(KEY_PERIODS));
        timetable = getTimetable(jsonObject.optJSONArray(KEY_TIMETABLE));


    }

    /**
     * Follows the same rule as getBaseModels: a null array gives an empty list, and entries that
     * are not JSON objects are dropped.
     */
    private ArrayList<TimetableModel> getTimetable(JSONArray timetable) {
        ArrayList<TimetableModel> modelList = new ArrayList<>();

        if(timetable != null) {
            for(int i=0; i<timetable.length(); i++) {
                JSONObject object = timetable.optJSONObject(i);
                if(object != null) {
                    modelList.add(new TimetableModel(object));
                }
            }
        }
        return modelList;
    }

    /**
     * Used for both the "days" and the "periods" arrays; the parameter name does not limit it to
     * days.
     */
    private ArrayList<BaseModal> getBaseModels(JSONArray days) {
        ArrayList<BaseModal> modelList = new ArrayList<>();

        if(days != null) {
            for(int i=0; i<days.length(); i++) {
                JSONObject object = days.optJSONObject(i);
                if(object != null) {
                    modelList.add(new BaseModal(object));
                }
            }
        }

        return modelList;
    }


    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public BaseModal getClassModel() {
        return classModel;
    }

    public void setClassModel(BaseModal classModel) {
        this.classModel = classModel;
    }

    public BaseModal getDivisionModel() {
        return divisionModel;
    }

    public void setDivisionModel(BaseModal divisionModel) {
        this.divisionModel = divisionModel;
    }

    public ArrayList<BaseModal> getDays() {
        return days;
    }

    public void setDays(ArrayList<BaseModal> days) {
        this.days = days;
    }

    public ArrayList<BaseModal> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<BaseModal> periods) {
        this.periods = periods;
    }

    public ArrayList<TimetableModel> getTimetable() {
        return timetable;
    }

    public void setTimetable(ArrayList<TimetableModel> timetable) {
        this.timetable = timetable;
    }

    /**
     * Two instances are equal whenever their child ids match, whatever their other fields hold.
     * Null or any object of another type compares unequal through Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TimetableStudentModel){
            return ((TimetableStudentModel) obj).getChildId() == getChildId();
        }
        return super.equals(obj);
    }

    /**
     * Returns a new list holding the same PeriodModel instances, in timetable order and then slot
     * order. For example, two days with 3 and 2 slots give 5 entries. Null day entries are
     * skipped, but the timetable list and each day's periods list must be non-null. The JSON
     * constructors guarantee that; the setters do not.
     */
    public ArrayList<PeriodModel> getTimetablePeriods() {
        ArrayList<PeriodModel> periods = new ArrayList<>();

        for (TimetableModel timetableModel: getTimetable()) {
            if(timetableModel == null)
                continue;

            for (PeriodModel period: timetableModel.getPeriods()) {
                periods.add(period);
            }
        }

        return periods;
    }
}
