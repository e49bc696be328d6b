/*
 * Keeps the signed-in user's profile in a private SharedPreferences store and the user's students,
 * family members and notifications in the default Realm. Most setters write one key and commit it
 * at once, and most getters read the key back on every call, so the stored values, not the fields,
 * are the source of truth. The JSON constructor runs each field through those setters, then syncs
 * family and student records into Realm and prunes stored students missing from the response. The
 * default student id lives in the separate store from Utils, and clearUser wipes both stores, the
 * Realm records and the shared instance.
 */
package com.talrirex.uis.modals;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.talrirex.uis.App;
import com.talrirex.uis.notifications.Notification;
import com.talrirex.uis.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class User {

    /**
     * Process-wide instance handed out by getInstance; clearUser sets it to null so the next call
     * builds a fresh object.
     */
    private static User instance;
    /**
     * File name of the private preference store used by getSharedPreference; every profile key
     * below lives in this file.
     */
    private static final String MY_SCHOOL_USER_SHARED_PREFERENCE = "MY_UIS_SCHOOL_USER_SHARED_PREFERENCE";
    private String TAG = getClass().getName();

    private int id;
    private String firstName;
    private String lastName;
    private String emailId;
    private String dateOfBirth;
    private String sex;
    private UserType userType;
    private String phoneNumber;
    private String pushToken;
    private String password;
    private String phoneCode;


    private Country country;
    private State state;
    private District district;
    private Country nationality;

    private RegistrationStatus registrationStatus;
    private RegistrationSteps registrationStep;


    /**
     * Both are created lazily on first use, and one editor is reused by every setter, so a put
     * followed by commit always goes through the same editor.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    private Student defaultStudet;

    /**
     * Held only in memory and never written to preferences, so it starts as false again on any new
     * instance.
     */
    boolean isStaffLogin = false;

    public User() {
    }

    /**
     * Each field is read in its own try block, so a missing or mistyped key only skips that
     * setter. Because the setters persist, building this object overwrites the stored profile and
     * is not a plain parse.
     */
    public User(JSONObject jsonObject) {
        try {
            setId(jsonObject.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setFirstName(jsonObject.getString("first_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setLastName(jsonObject.getString("last_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setPhoneNumber(jsonObject.getString("mobile_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setDateOfBirth(jsonObject.getString("date_of_birth"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setEmailId(jsonObject.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setSex(jsonObject.getString("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One Realm instance serves both sync passes below and is closed once at the end.
        Realm realm = Realm.getDefaultInstance();
        try {
            JSONArray familyArray = jsonObject.getJSONArray("family_members");

            int length = familyArray.length();

            // Each family member is upserted in its own transaction, so members written before a
            // failing entry stay stored.
            for (int i = 0; i < length; i++) {
                JSONObject jsonFamily = familyArray.getJSONObject(i);
                Family family = new Family(jsonFamily);
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(family);
                realm.commitTransaction();
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // If "students" is missing, getJSONArray throws before the pruning loop runs, so the
        // students already stored are kept rather than deleted.
        try {
            JSONArray studentsArray = jsonObject.getJSONArray("students");

            int length = studentsArray.length();

            List<Student> studentList = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                JSONObject jsonStudent = studentsArray.getJSONObject(i);
                Student student = new Student(jsonStudent);
                // A student whose school has no code is neither kept nor stored, so the pruning
                // below also deletes any stored copy of it. If getSchool() returns null, the
                // NullPointerException is caught, which ends this loop and skips pruning.
                if (student.getSchool().getCode() != null) {
                    studentList.add(student);
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(student);
                    realm.commitTransaction();
                }
            }

            // Remove stored students that are not in the response any more
            for (Student stud : Student.getAll()) {
                Log.d("Studens in json is: ", stud.getId().toString());
                boolean exists = false;
                for (Student student : studentList) {
                    if (student.getId().equals(stud.getId())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    realm.beginTransaction();
                    stud.deleteFromRealm();
                    realm.commitTransaction();
                }
            }

        } catch (JSONException | NullPointerException | RealmException e) {
            e.printStackTrace();
        }

        realm.close();

    }


    /**
     * Lazy and unsynchronized: the first caller creates the instance and later callers get the
     * same one until clearUser resets it.
     */
    public static User getInstance() {
        if (instance == null)
            instance = new User();
        return instance;
    }

    /**
     * True only when a PIN is stored and the stored id is non-zero, which is the default read back
     * when no id was ever saved.
     */
    public boolean hasCredentials() {
        if (getUserPin() != null && getId() != 0) {
            Log.d(TAG, "User has credentials");
            return true;
        } else
            return false;
    }

    /**
     * Reads the store from Utils, not this class's store, and gives 1 when no default student was
     * ever saved.
     */
    public static long getDefaultStudentId() {
        return Utils.getSharedPreference().getLong("defaultStudentId", 1);
    }


    private SharedPreferences.Editor getSharedPreferenceEdit() {
        if (sharedPreferencesEditor == null)
            sharedPreferencesEditor = getSharedPreference().edit();
        return sharedPreferencesEditor;
    }

    /**
     * commit writes synchronously, so the PIN is readable through getUserPin as soon as this
     * returns.
     */
    public void setPinCode(String pinCode) {
        getSharedPreferenceEdit().putString("smUserPin", pinCode);
        getSharedPreferenceEdit().commit();
    }

    public String getUserPin() {
        return getSharedPreference().getString("smUserPin", null);
    }

    private SharedPreferences getSharedPreference() {
        if (sharedPreferences == null)
            sharedPreferences = App.instance().getSharedPreferences(MY_SCHOOL_USER_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        return sharedPreferences;
    }


    /**
     * Login is judged only by a stored email, whatever the id or PIN hold.
     */
    public boolean isLogin() {
        return getEmailId() != null;
    }

    /**
     * Logs the school code before the check, so a student with no school throws here before Realm
     * is touched, and the Realm instance is then left open. Students without a school code are
     * dropped.
     */
    public void addStudent(Student student) {
        Realm realm = Realm.getDefaultInstance();
        Log.d(TAG, "FeeStudent object is: " + student);
        Log.d(TAG, "FeeStudent school object is: " + student.getSchool());
        Log.d(TAG, "FeeStudent school code is: " + student.getSchool().getCode());
        if (student.getSchool().getCode() != null) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(student);
            realm.commitTransaction();
        }
        realm.close();

    }

    /**
     * Reads the status from preferences, so a value saved by any other instance counts too.
     */
    public boolean isRegistrationCompleted() {
        return getRegistrationStatus() == RegistrationStatus.COMPLETED;
    }

    /**
     * Both preference stores are cleared with apply, which writes asynchronously, while the Realm
     * deletes commit before returning. After this, getId returns 0 and getUserPin returns null, so
     * hasCredentials is false.
     */
    public void clearUser() {
        getSharedPreference().edit().clear().apply();
        Utils.getSharedPreference().edit().clear().apply();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Student> results = realm.where(Student.class).findAll();

        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();

        RealmResults<Notification> notificationRealmResults = realm.where(Notification.class).findAll();

        realm.beginTransaction();
        notificationRealmResults.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        instance = null;
    }


    /**
     * The getters refresh the field from preferences and return the stored value, so a field set
     * on another instance is still seen here.
     */
    public int getId() {
        id = getSharedPreference().getInt("id", 0);
        return id;
    }

    public void setId(int id) {
        this.id = id;
        getSharedPreferenceEdit().putInt("id", this.id);
        getSharedPreferenceEdit().commit();
    }

    public String getPassword() {
        password = getSharedPreference().getString("password", null);
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        getSharedPreferenceEdit().putString("password", this.password);
        getSharedPreferenceEdit().commit();
    }

    public String getFirstName() {
        firstName = getSharedPreference().getString("firstName", null);
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        getSharedPreferenceEdit().putString("firstName", this.firstName);
        getSharedPreferenceEdit().commit();
    }

    public String getLastName() {
        lastName = getSharedPreference().getString("lastName", null);
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        getSharedPreferenceEdit().putString("lastName", this.lastName);
        getSharedPreferenceEdit().commit();

    }

    public String getEmailId() {
        emailId = getSharedPreference().getString("emailId", null);
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
        getSharedPreferenceEdit().putString("emailId", this.emailId);
        getSharedPreferenceEdit().commit();
    }

    String getDateOfBirth() {
        dateOfBirth = getSharedPreference().getString("dateOfBirth", null);
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        getSharedPreferenceEdit().putString("dateOfBirth", this.dateOfBirth);
        getSharedPreferenceEdit().commit();
    }

    public String getSex() {
        sex = getSharedPreference().getString("sex", null);
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
        getSharedPreferenceEdit().putString("sex", this.sex);
        getSharedPreferenceEdit().commit();
    }

    public UserType getUserType() {
        userType = UserType.fromInteger(getSharedPreference().getInt("userType", UserType.NONE.getValue()));
        return userType;
    }

    void setUserType(UserType userType) {
        this.userType = userType;
        getSharedPreferenceEdit().putInt("userType", this.userType.getValue());
        getSharedPreferenceEdit().commit();
    }

    /**
     * Unlike the other getters, the number is cached after the first non-null read, so a later
     * write through another instance is not seen by this one.
     */
    public String getPhoneNumber() {
        if (phoneNumber == null)
            phoneNumber = getSharedPreference().getString("phoneNumber", null);
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        getSharedPreferenceEdit().putString("phoneNumber", this.phoneNumber);
        getSharedPreferenceEdit().commit();
    }

    /**
     * Builds a new Country on each call from the stored id and name, which default to 0 and null
     * when nothing was saved.
     */
    public Country getCountry() {
        Country country = new Country();
        country.setId(getSharedPreference().getInt("countryId", 0));
        country.setCountryName(getSharedPreference().getString("countryName", null));
        this.country = country;
        return country;
    }

    /**
     * Throws if the country is null, since its name and id are read before anything is committed;
     * the same holds for the state, district and nationality setters.
     */
    public void setCountry(Country country) {
        this.country = country;
        getSharedPreferenceEdit().putString("countryName", this.country.getCountryName());
        getSharedPreferenceEdit().putInt("countryId", this.country.getId());
        getSharedPreferenceEdit().commit();
    }

    public State getState() {
        State state = new State();
        state.setId(getSharedPreference().getInt("stateId", 0));
        state.setName(getSharedPreference().getString("stateName", null));
        this.state = state;
        return state;
    }

    public void setState(State state) {
        this.state = state;
        getSharedPreferenceEdit().putString("stateName", this.state.getName());
        getSharedPreferenceEdit().putInt("stateId", this.state.getId());
        getSharedPreferenceEdit().commit();
    }

    District getDistrict() {
        District district = new District();
        district.setId(getSharedPreference().getInt("districtId", 0));
        district.setName(getSharedPreference().getString("districtName", null));
        this.district = district;
        return district;
    }

    void setDistrict(District district) {
        this.district = district;
        getSharedPreferenceEdit().putString("districtName", this.district.getName());
        getSharedPreferenceEdit().putInt("districtId", this.district.getId());
        getSharedPreferenceEdit().commit();
    }

    /**
     * Held only in memory, unlike the profile fields, so it is lost when a new instance is made.
     */
    RegistrationSteps getRegistrationStep() {
        return registrationStep;
    }

    public void setRegistrationStep(RegistrationSteps registrationStep) {
        this.registrationStep = registrationStep;
    }

    /**
     * Builds the country only when a non-zero id is stored and caches it from then on; with no
     * saved nationality it returns null.
     */
    Country getNationality() {
        if (nationality == null) {
            if (getSharedPreference().getInt("nationalityId", 0) != 0) {
                Country country = new Country();
                country.setId(getSharedPreference().getInt("nationalityId", 0));
                country.setCountryName(getSharedPreference().getString("nationalityName", null));
                this.nationality = country;
            }
        }
        return nationality;
    }

    void setNationality(Country nationality) {
        this.nationality = nationality;
        getSharedPreferenceEdit().putString("nationalityName", this.nationality.getCountryName());
        getSharedPreferenceEdit().putInt("nationalityId", this.nationality.getId());
        getSharedPreferenceEdit().commit();
    }

    /**
     * Stored as the enum's int value, and a missing key falls back to NONE, whose value is 3.
     */
    public RegistrationStatus getRegistrationStatus() {
        registrationStatus = RegistrationStatus.fromInteger(getSharedPreference().getInt("registrationStatus", RegistrationStatus.NONE.getValue()));
        return registrationStatus;
    }

    public void setRegistrationStatus(RegistrationStatus registrationStatus) {
        this.registrationStatus = registrationStatus;
        Log.d("WWWWWW", registrationStatus.toString());
        getSharedPreferenceEdit().putInt("registrationStatus", this.registrationStatus.getValue());
        getSharedPreferenceEdit().commit();
    }

    /**
     * Resolves the default from the stored id, keeping a match if one is found, and otherwise
     * falls back to the first stored student and saves it. For example, with stored id 7 and
     * students 3 and 5, no match is found, so student 3 is saved and returned. With no students
     * and no match, it returns null.
     */
    public Student getDefaultStudet() {
        long id = Utils.getSharedPreference().getLong("defaultStudentId", 1);
        defaultStudet = Student.getById(id);


        Log.d("User.Java", "Setting first student as default student as student was not in preference");
        ArrayList<Student> stud = Student.getAll();
        if (stud.size() > 0) {
            for (Student stu : stud) {
                if (stu.getId() == id)
                    defaultStudet = stu;
            }
        }


        // Saving a matched student rewrites the same id, while the fallback branch stores the new
        // id through setDefaultStudet, which also sets the field that is returned.
        if (defaultStudet != null)
            setDefaultStudet(defaultStudet);
        else if (stud.size() > 0)
            setDefaultStudet(stud.get(0));


        return defaultStudet;
    }


    /**
     * A null student throws on getId; the exception is caught after the field is set, so the field
     * becomes null but the stored id keeps its old value.
     */
    public void setDefaultStudet(Student defaultStudet) {
        try {
            this.defaultStudet = defaultStudet;
            Utils.getSharedPreferenceEdit().putLong("defaultStudentId", this.defaultStudet.getId());
            Utils.getSharedPreferenceEdit().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-element array describing the default student, or an empty array when no
     * students are stored.
     */
    public JSONArray getDefaultStudentForApi() {
        defaultStudet = Student.getById(Utils.getSharedPreference().getLong("defaultStudentId", 1));
        if (defaultStudet == null) {
            Log.d("User.Java", "Setting first student as default student as student was not in preference");
            if (Student.getAll().isEmpty())
                return new JSONArray();
            // Sets the field to the first student, so the body below reads a non-null student.
            setDefaultStudet(Student.getAll().get(0));
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        // The object is added to the array only after every put succeeds, so a missing school,
        // class or division gives an empty array rather than a partial entry.
        try {
            json.put("id", defaultStudet.getId());
            json.put("school_id", defaultStudet.getSchool().getId());
            json.put("academic_year_id", defaultStudet.getSchool().getAcademicYearId());
            json.put("class_id", defaultStudet.getSchoolClass().getId());
            json.put("division_id", defaultStudet.getDivision().getId());
            jsonArray.put(json);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }


    public String getPushToken() {
        pushToken = getSharedPreference().getString("pushToken", null);
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
        getSharedPreferenceEdit().putString("pushToken", this.pushToken);
        getSharedPreferenceEdit().commit();
    }

    /**
     * The phone code is kept only in memory, not in preferences.
     */
    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /**
     * Expects the stored date as yyyy-MM-dd and reformats it with a short month name, so
     * "2010-03-05" becomes "05-Mar-2010", with the month text following the locale. An empty or
     * unparsable value gives "".
     */
    public String getDisplayDate() {
        if (TextUtils.isEmpty(getDateOfBirth()))
            return "";

        SimpleDateFormat formatRegistration = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            // Uses the field that getDateOfBirth just refreshed from preferences above.
            Date date = formatRegistration.parse(dateOfBirth);
            return DateFormat.format("dd-MMM-yyyy", date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }

    public boolean isStaffLogin() {
        return isStaffLogin;
    }

    public void setStaffLogin(boolean staffLogin) {
        isStaffLogin = staffLogin;
    }

    /**
     * The int values are what gets saved in preferences, so changing a number changes how users
     * already saved are read back.
     */
    public enum UserType {
        STUDENT(0), TEACHER(1), PARENT(2), TEACHER_PARENT(3), NONE(4);

        private final int value;

        UserType(int value) {
            this.value = value;
        }

        /**
         * Any number outside 0 to 4 maps to NONE, the same result as a stored 4.
         */
        public static UserType fromInteger(int x) {
            switch (x) {
                case 0:
                    return STUDENT;
                case 1:
                    return TEACHER;
                case 2:
                    return PARENT;
                case 3:
                    return TEACHER_PARENT;
                case 4:
                    return NONE;
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns "parent" for every constant.
         */
        public String getString() {
            return "parent";
        }
    }

    /**
     * As with UserType, the stored int values must stay stable; reordering the constants is safe
     * only while each keeps its number.
     */
    public enum RegistrationStatus {
        STARTED(0), WAITING_FOR_VERIFICATION(1), COMPLETED(2), NONE(3), COMPLETED_STEPS(4), ACTIVE_USER(5), UPDATE_USER(6);

        private final int value;

        RegistrationStatus(int value) {
            this.value = value;
        }

        /**
         * Any value outside 0 to 6 falls back to NONE, matching a stored 3.
         */
        public static RegistrationStatus fromInteger(int x) {
            switch (x) {
                case 0:
                    return STARTED;
                case 1:
                    return WAITING_FOR_VERIFICATION;
                case 2:
                    return COMPLETED;
                case 3:
                    return NONE;
                case 4:
                    return COMPLETED_STEPS;
                case 5:
                    return ACTIVE_USER;
                case 6:
                    return UPDATE_USER;

            }
            return NONE;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Has no int mapping and is never persisted; it is only held by the in-memory registrationStep
     * field.
     */
    public enum RegistrationSteps {
        USER_REGISTRATION,
        CHILD_REGISTERING
    }
}
