/*
 * Models one app module read from JSON: its id, name, type, optional web URL and spotlight image
 * list. ModuleType maps the server's integer codes to types and gives each type a colour resource,
 * a label, an icon and a fixed event-label string. Unknown codes and types without an entry fall
 * back to NONE or to a default resource. getDetailViewActivity picks the timeline detail screen
 * for the types that use it and returns null for all others.
 */
package com.talrirex.uis.home.modal;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.CircularDetailTimelineViewActivity;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class Module {

    public Long id;
    public String name;
    public ModuleType type = ModuleType.NONE;
    private String webViewUrl;
    /**
     * Defaults to true and is not read from JSON; only the setter changes it.
     */
    private boolean modulePartOfApp = true;
    /**
     * Created empty here so the JSON constructor can append to it, and so the getter returns an
     * empty list when the JSON has no spotlight.
     */
    private ArrayList<String> spotlightImages = new ArrayList<>();

    public static final String PARCEL_KEY = "Module_PARCEL_KEY";
    public static final String PARCEL_KEY_NEW = "Module_PARCEL_KEY_NEW";
    public Module(){

    }

    public Module(ModuleType type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModuleType getType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    /**
     * Each key is read on its own, so a missing key leaves that field at its default while the
     * later keys still load.
     */
    public Module(JSONObject object) {

        try {
            this.id = object.getLong("id");
        } catch (JSONException je) {
        }
        try {
            this.setName(object.getString("name"));
        } catch (JSONException je) {
        }
        try {
            // An unrecognised code becomes NONE through fromInt, not an error.
            this.setType(ModuleType.fromInt(object.getInt("type")));
        } catch (JSONException je) {
        }
        try {
            this.setWebViewUrl(object.getString("webViewUrl"));
        } catch (JSONException je) {
        }
        try {
            // Read after "webViewUrl", so when both keys are present "url" wins; when only
            // "webViewUrl" is present, it is kept.
            this.setWebViewUrl(object.getString("url"));
        } catch (JSONException je) {
        }
        try {
            // The images sit under moduleData.spotlight. If an entry fails partway through, the
            // entries added before it stay in the list.
            JSONArray spotlight = object.getJSONObject("moduleData").getJSONArray("spotlight");
            int size = spotlight.length();
            for (int i = 0; i < size; i++) {
                String img = spotlight.getString(i);
                this.spotlightImages.add(img);
            }
        } catch (JSONException ea) {
        }


        // Placeholders are filled only for WEB_VIEW modules, using the User singleton's state at
        // parse time. Example: "page?u=[USER_ID]&s=[SCHOOL_ID]" with user 42 and school 7 becomes
        // "page?u=42&s=7", and replace changes every occurrence.
        if (this.getType() == ModuleType.WEB_VIEW && getWebViewUrl() != null) {
            setWebViewUrl(getWebViewUrl().replace("[USER_ID]", Integer.toString(User.getInstance().getId())));
            setWebViewUrl(getWebViewUrl().replace("[APP_CODE]", AppConfig.getAppId()));

            School school = User.getInstance().getDefaultStudet().getSchool();
            // When the default student has no school, "[SCHOOL_ID]" stays in the URL as it is.
            if (school != null) {
                setWebViewUrl(getWebViewUrl().replace("[SCHOOL_ID]", Integer.toString(school.getId())));
            }
        }
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public static Module getModule(JSONObject jsonObject) {
        return new Module(jsonObject);
    }

    public ArrayList<String> getSpotlightImages() {
        return spotlightImages;
    }

    public void setSpotlightImages(ArrayList<String> spotlightImages) {
        this.spotlightImages = spotlightImages;
    }

    public boolean isModulePartOfApp() {
        return modulePartOfApp;
    }

    public void setModulePartOfApp(boolean modulePartOfApp) {
        this.modulePartOfApp = modulePartOfApp;
    }

    /**
     * module must not be null. The seven timeline-style types map to
     * CircularDetailTimelineViewActivity, and every other type, including a null type, gives null,
     * which callers must handle.
     */
    public static Class getDetailViewActivity(Module module) {

        if (module.type == null) {
            return null;
        }
        switch (module.type){
            case DIARY:
            case CIRULARS:
            case CLASS_NOTE:
            case HOMEWORK:
            case NOTICE:
            case ASSIGNMENT:
            case PROJECT:
                return CircularDetailTimelineViewActivity.class;
        }
        return null;
    }

    /**
     * The codes are neither contiguous nor in declaration order, so ordinal() has no relation to
     * getValue(); only the value should be stored or sent.
     */
    public enum ModuleType {
        NONE(0),
        WEB_VIEW(1),
        NOTIFICATIONS(2),
        USER_PROFILE(3),
        EXTERNAL_LINK(4),
        ABOUT_US(201),
        PROFILE(100),
        LOGOUT(101),
        FACEBOOK(202),
        CIRULARS(203),
        EXAM_SCHEDULE(204),
        ACADEMIC_CALENDAR(205),
        ELC_CALENDAR(229),
        FEE_DUES(206),
        FEE_DUES_WEB(233),
        SUBJECTWISE_ATTENDANCE_REPORT(235),
        TRANSPORTATION(207),
        ATTENDANCE(208),
        LEAVE_MANAGEMENT(209),
        TIMETABLE_VIEW(211),
        DIARY(212),
        NOTICE(213),
        CLASS_NOTE(214),
        HOMEWORK(215),
        CLASS_TEST(216),
        PROGRESS_REPORT_VAM(230),
        ONLINE_EXAM(231),
        ONLINE_EXAM_WEB(236),
        UNIT_TEST_REPORT(238),
        USER_PROFILE_VAM(239),
        STAFF_PROFILE(240),
        APPOINTMENT_BOOKING(241),
        VACCINATION(242),
        STUDENT_PROFILE(243),
        LEARNING_APP(244),
        VIRTUAL_CLASS(232),
        RECOGNITION(217),
        PROGRESS_REPORT(218),
        MESSAGES(220),
        FEEDBACK(221),
        PROJECT(222),
        ASSIGNMENT(223),
        USER_GROUP(226),
        GALLERY(225),
        E_ID(234),
        HOME(102),
        ONLINE_EXAM_REPORT(237),
        QURAN_HIFZ_STATUS(246);


        private final int value;

        ModuleType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants. Any unmatched code, such as 999, gives NONE, as does 0.
         */
        public static ModuleType fromInt(int value) {
            for (ModuleType e : ModuleType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }

            return NONE;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Returns a colour resource id, not an ARGB value, so it must be resolved through
         * resources. ONLINE_EXAM shares the circular colour, and every unlisted type gets
         * accent_color.
         */
        public int getColor() {
            int color = 0;
            switch (this) {
                case VIRTUAL_CLASS:
                    color = R.color.black_light;
                    break;
                case HOMEWORK:
                    color = R.color.module_home_work;
                    break;
                case NOTICE:
                    color = R.color.module_notice;
                    break;
                case DIARY:
                    color = R.color.module_diary;
                    break;
                case CLASS_NOTE:
                    color = R.color.module_class_note;
                    break;
                case ONLINE_EXAM:
                case CIRULARS:
                    color = R.color.module_circular;
                    break;
                default:
                    color = R.color.accent_color;
                    break;
            }

            return color;
        }

        /**
         * Resolves the string through App.instance(), so the application instance must exist.
         * ONLINE_EXAM and ONLINE_EXAM_WEB share one label, and unlisted types get module_none.
         */
        public String getLabel() {
            int id = 0;

            switch (this) {
                case VIRTUAL_CLASS:
                    id = R.string.virtual_class;
                    break;
                case HOMEWORK:
                    id = R.string.module_home_work;
                    break;
                case NOTICE:
                    id = R.string.module_notice;
                    break;
                case DIARY:
                    id = R.string.module_diary;
                    break;
                case CLASS_NOTE:
                    id = R.string.module_class_note;
                    break;
                case ONLINE_EXAM:
                case ONLINE_EXAM_WEB:
                    id = R.string.online_exam;
                    break;
                case CIRULARS:
                    id = R.string.module_circular;
                    break;
                case USER_GROUP:
                    id = R.string.user_group;
                    break;
                case ATTENDANCE:
                    id = R.string.student_attendance;
                    break;
                case FEE_DUES_WEB:
                    id = R.string.fee_dues;
                    break;
                case PROJECT:
                    id = R.string.project;
                    break;
                case ASSIGNMENT:
                    id = R.string.assignment;
                    break;
                case FEEDBACK:
                    id = R.string.feedback;
                    break;
                case CLASS_TEST:
                    id = R.string.class_test;
                    break;
                case TRANSPORTATION:
                    id = R.string.transportation;
                    break;
                case LEAVE_MANAGEMENT:
                    id = R.string.leave_request;
                    break;
                case EXAM_SCHEDULE:
                    id = R.string.exam_schedule;
                    break;
                case RECOGNITION:
                    id = R.string.recognition;
                    break;
                case MESSAGES:
                    id = R.string.message;
                    break;
                case E_ID:
                    id = R.string.e_id;
                    break;
                case ONLINE_EXAM_REPORT:
                    id = R.string.exam_report;
                    break;
                case QURAN_HIFZ_STATUS:
                    id = R.string.quran_Hifz_Status;


                    break;
                default:
                    id = R.string.module_none;
                    break;
            }

            return App.instance().getString(id);
        }

        /**
         * Returns a drawable resource id. ONLINE_EXAM and ONLINE_EXAM_WEB have different icons
         * here even though they share a label.
         */
        public int getIcon48() {
            int id = 0;
            switch (this) {
                case VIRTUAL_CLASS:
                    id = R.drawable.ic_virtual_class;
                    break;
                case HOMEWORK:
                    id = R.drawable.ic_homework;
                    break;
                case NOTICE:
                    id = R.drawable.ic_notice_board;
                    break;
                case DIARY:
                    id = R.drawable.ic_diary;
                    break;
                case CLASS_NOTE:
                    id = R.drawable.ic_notebook;
                    break;
                case ONLINE_EXAM:
                    id = R.drawable.ic_online_exam;
                    break;
                case ONLINE_EXAM_WEB:
                    id = R.drawable.ic_exam;
                    break;
                case CIRULARS:
                    id = R.drawable.ic_circular;
                    break;
                case PROJECT:
                    id = R.drawable.ic_project;
                    break;
                case ASSIGNMENT:
                    id = R.drawable.ic_assignment;
                    break;
                case USER_GROUP:
                    id = R.drawable.ic_group_white_24dp;
                    break;
                case FEE_DUES:
                    id = R.drawable.ic_fee_dues;
                    break;
                case QURAN_HIFZ_STATUS:
                    id = R.drawable.quranicon;
                    break;
                default:
                    id = R.drawable.ic_assignment_white_48dp;
                    break;
            }

            return id;
        }

        /**
         * Several types collapse to one string: GALLERY and USER_GROUP give "GALLERY", RECOGNITION
         * and QURAN_HIFZ_STATUS give "RECOGNITION", and the two online exam types give
         * "ONLINE_EXAM". Unlisted types give "NONE".
         */
        public String getEventLabel() {

            String label = "";
            switch (this) {
                case VIRTUAL_CLASS:
                    label = "VIRTUAL_CLASS";
                    break;
                case HOMEWORK:
                    label = "HOMEWORK";
                    break;
                case NOTICE:
                    label = "NOTICE";
                    break;
                case DIARY:
                    label = "DIARY";
                    break;
                case ONLINE_EXAM:
                case ONLINE_EXAM_WEB:
                    label = "ONLINE_EXAM";
                    break;
                case CIRULARS:
                    label = "CIRULARS";
                    break;
                case GALLERY:
                case USER_GROUP:
                    label = "GALLERY";
                    break;
                case ASSIGNMENT:
                    label = "ASSIGNMENT";
                    break;
                case FEEDBACK:
                    label = "FEEDBACK";
                    break;
                case CLASS_TEST:
                    label = "CLASS_TEST";
                    break;
                case TRANSPORTATION:
                    label = "TRANSPORTATION";
                    break;
                case LEAVE_MANAGEMENT:
                    label = "LEAVE_MANAGEMENT";
                    break;
                case EXAM_SCHEDULE:
                    label = "EXAM_SCHEDULE";
                    break;
                case RECOGNITION:
                case QURAN_HIFZ_STATUS:


                    label = "RECOGNITION";
                    break;
                case MESSAGES:
                    label = "MESSAGES";
                    break;
                case E_ID:
                    label = "E_ID";
                    break;
                case ONLINE_EXAM_REPORT:
                    // Unlike the other labels, this one uses spaces instead of underscores, so
                    // code matching these strings must match it exactly.
                    label = "ONLINE EXAM REPORT";
                    break;
                case FEE_DUES:
                    label = "FEE_DUES";
                    break;
                case FEE_DUES_WEB:
                    label = "FEE_DUES_WEB";
                    break;
                case WEB_VIEW:
                    label = "WEB_VIEW";
                    break;
                case ATTENDANCE:
                    label = "ATTENDANCE";
                    break;
                case TIMETABLE_VIEW:
                    label = "TIMETABLE_VIEW";
                    break;
                case PROGRESS_REPORT:
                    label = "PROGRESS_REPORT";
                    break;
                case NOTIFICATIONS:
                    label = "NOTIFICATIONS";
                    break;
                case USER_PROFILE:
                    label = "USER_PROFILE";
                    break;
                case EXTERNAL_LINK:
                    label = "EXTERNAL_LINK";
                    break;
                case ABOUT_US:
                    label = "ABOUT_US";
                    break;
                case FACEBOOK:
                    label = "FACEBOOK";
                    break;
                case ACADEMIC_CALENDAR:
                    label = "ACADEMIC_CALENDAR";
                    break;
                default:
                    label = "NONE";
                    break;
            }

            return label;
        }
    }
}
