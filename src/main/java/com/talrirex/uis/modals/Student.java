/*
 * Stores one student's profile, and the profile of the student's parents, as a Realm record built
 * from a server JSON object, with static helpers that read stored students back from the default
 * Realm. The JSON constructor first runs the no-arg constructor for defaults and then copies each
 * key, leaving a field unset when its key is missing or malformed. The display name is derived,
 * because the first-name and last-name setters rebuild it. Most static helpers start from getAll,
 * which sorts every stored student by name, then filter the list and emit payloads that share the
 * id, school_id, academic_year_id, class_id and division_id keys. Fields marked @Ignore are not
 * persisted by Realm.
 */
package com.talrirex.uis.modals;

import android.util.Log;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.Acknowledgement;
import com.talrirex.uis.circular.Circular;
import com.talrirex.uis.circular.CustomOptions;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.school.modal.SchoolClass;
import com.talrirex.uis.utils.Utils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Represents a Student.
 */
@Parcel(Parcel.Serialization.BEAN)
@RealmClass
public class Student extends RealmObject {

    @Ignore
    public final static String PARCEL_KEY = "Student_PARCEL_KEY";

    @Ignore
    private static final String TAG = Student.class.getName();

    @Ignore
    private JSONObject jsonObject;
    /**
     * Realm primary key, so no two stored students share an id. getById, getStudentById and the
     * API helpers all match on this field, not on studentId.
     */
    @PrimaryKey
    private Long id; //id
    /**
     * Read from "student_id" and kept apart from id. getJsonObject writes it only when it is
     * non-null.
     */
    private Long studentId;
    private String name; //name
    /**
     * Setting this or lastNname recomputes name, so name depends on the order in which the three
     * setters are called.
     */
    private String firstNname; //first_name
    private String lastNname; //last_name
    /**
     * Filled from "parent_display_mobile_no", while mobileNo comes from "parent_mobile_no". The
     * two are independent copies.
     */
    private String displayMobileNo;//parent_display_mobile_no
    private String mobileNo; //parent_mobile_no
    private School school; //school_id
    private String gender; //gender
    private String emailAddress; //email
    /**
     * Parsed from a "yyyy-MM-dd" string by the JSON constructor. It stays null when the key is
     * absent or cannot be parsed.
     */
    private Date birthday; //dob
    private String admissionNo; //admission_number
    private String address; //address
    /**
     * The JSON constructor fills address1 to address3 from the father_address_line_1 to
     * father_address_line_3 keys, and fills address from the plain "address" key.
     */
    private String address3;
    private String address2;
    private String address1;
    private String imageUrl; //photo
    private String classNo;
    private String bloodGroup;
    private SchoolClass schoolClass;
    private Division division;
    private String academicYearLabel;
    private String volunteerInterest;
    private String allergy;

    /**
     * Despite the neutral names, the JSON constructor fills organization, designation and
     * qualification from the father_ keys.
     */
    private String organization;
    private String designation;
    private String qualification;
    private String fatherAreaOfInterest;
    private String fatherVolunteer;

    private String motherOrg;
    private String motherDesig;
    private String motherQualification;
    private String motherAddress1;
    private String motherAddress2;
    private String motherAddress3;
    private String motherAreaOfInterest;
    private String motherVolunteer;

    /**
     * The no-arg constructor defaults this to "yes". The JSON constructor then overwrites it from
     * "parent_address_flag", which yields "" when that key is missing.
     */
    private String parentDetailsEditEnable;

    /**
     * Filled with optInt, so a missing or non-numeric "academic_year_id" stores 0 rather than
     * failing.
     */
    private int academicYearID;
    private String batchName;


    public String getFatherInstagram() {
        return fatherInstagram;
    }

    public void setFatherInstagram(String fatherInstagram) {
        this.fatherInstagram = fatherInstagram;
    }

    public String getFatherFacebook() {
        return fatherFacebook;
    }

    public void setFatherFacebook(String fatherFacebook) {
        this.fatherFacebook = fatherFacebook;
    }

    public String getFatherTwitter() {
        return fatherTwitter;
    }

    public void setFatherTwitter(String fatherTwitter) {
        this.fatherTwitter = fatherTwitter;
    }

    public String getMotherInstagram() {
        return motherInstagram;
    }

    public void setMotherInstagram(String motherInstagram) {
        this.motherInstagram = motherInstagram;
    }

    public String getMotherFacebook() {
        return motherFacebook;
    }

    public void setMotherFacebook(String motherFacebook) {
        this.motherFacebook = motherFacebook;
    }

    public String getMotherTwitter() {
        return motherTwitter;
    }

    public void setMotherTwitter(String motherTwitter) {
        this.motherTwitter = motherTwitter;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    private String fatherInstagram;
    private String fatherFacebook;
    private String fatherTwitter;

    private String motherInstagram;
    private String motherFacebook;
    private String motherTwitter;
    private String place;
    private String origin;


    /**
     * Realm needs a public no-arg constructor. This one also resets the in-memory bus fields to 0,
     * which equals NOT_BOARDED_YET.
     */
    public Student(){
        setParentDetailsEditEnable("yes");
        busCheckInStatus = 0;
        reachedTimeStamp = 0;
    }

    /**
     * Each getX read sits in its own try, so a missing or wrongly typed key skips only that field
     * and leaves it null. Reads done with optX never throw and store ""/0 instead.
     */
    public Student(JSONObject object) {
        this();
        try {
            setId(object.getLong("id"));
        } catch (JSONException e) {
        }
        try {
            setStudentId(object.getLong("student_id"));
        } catch (JSONException e) {
        }
        // First name is set before last name. After both calls, name holds "first last", for
        // example "Asha" and "Rao" give "Asha Rao".
        try {
            setFirstNname(object.getString("first_name"));
        } catch (JSONException e) {
        }
        try {
            setLastNname(object.getString("last_name"));
        } catch (JSONException e) {
        }
        // Runs after the name parts, so the "name" value survives only when no first name was set.
        // Otherwise setName replaces it with first plus last.
        try {
            setName(object.getString("name"));
        } catch (JSONException e) {
        }
        try {
            setEmailAddress(object.getString("email"));
        } catch (JSONException e) {
        }
        setAcademicYearID(object.optInt("academic_year_id"));
        setBatchName(object.optString("batch_name"));
        try {
            setGender(object.getString("gender"));
        } catch (JSONException e) {
        }
        try {
            setAdmissionNo(object.getString("admission_number"));
        } catch (JSONException e) {
        }
        // Goes through setImageUrl, so an http photo URL is stored with a random "#n" fragment
        // appended.
        try {
            setImageUrl(object.getString("photo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the device's default locale. Any failure, whether a missing key or a bad format, is
        // caught and leaves birthday null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            this.birthday = format.parse(object.getString("dob"));
        } catch (Exception e) {
        }
        try {
            // A missing or non-object "class" value throws and is caught, leaving schoolClass
            // null. getFullClassName then returns "", and the list API helpers drop this student.
            JSONObject classObject = object.getJSONObject("class");
            if (classObject != null) {
                this.schoolClass = new SchoolClass(classObject);
            }
        } catch (JSONException e) {
        }
        try {
            JSONObject divisionObject = object.getJSONObject("division");
            if (divisionObject != null) {
                this.division = new Division(divisionObject);
            }
        } catch (JSONException e) {
        }
        try {
            setSchool(new School(object.getJSONObject("school")));
        } catch (JSONException e) {
        }
        try {
            setDisplayMobileNo(object.getString("parent_display_mobile_no"));
        } catch (JSONException e) {
        }
        try {
            setMobileNo(object.getString("parent_mobile_no"));
        } catch (JSONException e) {
        }
        // From here on, optString turns every missing key into "" rather than null, so these
        // fields are non-null after this constructor.
        this.address = object.optString("address");
        setAddress(object.optString("address"));
        this.bloodGroup = object.optString("blood_group");
        setBloodGroup(object.optString("blood_group"));
        setAllergy(object.optString("known_allergies"));
        setVolunteerInterest(object.optString("show_volunteer_interest"));
        setAcademicYearLabel(object.optString("academic_year_label"));
        // Father details map onto the unprefixed fields, and mother details map onto the
        // mother-prefixed fields.
        setOrganization(object.optString("father_organization"));
        setDesignation(object.optString("father_designation"));
        setQualification(object.optString("father_qualification"));
        setAddress1(object.optString("father_address_line_1"));
        setAddress2(object.optString("father_address_line_2"));
        setAddress3(object.optString("father_address_line_3"));
        setFatherAreaOfInterest(object.optString("father_areas_of_interest"));
        setFatherVolunteer(object.optString("father_volunteer_interest"));
        setMotherOrg(object.optString("mother_organization"));
        setMotherDesig(object.optString("mother_designation"));
        setMotherQualification(object.optString("mother_qualification"));
        setMotherAddress1(object.optString("mother_address_line_1"));
        setMotherAddress2(object.optString("mother_address_line_2"));
        setMotherAddress3(object.optString("mother_address_line_3"));
        setMotherAreaOfInterest(object.optString("mother_areas_of_interest"));
        setMotherVolunteer(object.optString("mother_volunteer_interest"));
        // Replaces the "yes" default set by this().
        setParentDetailsEditEnable(object.optString("parent_address_flag"));
        try {
            setFatherInstagram(object.optString("father_instagram"));
            setFatherFacebook(object.optString("father_facebook"));
            setFatherTwitter(object.optString("father_twitter"));
            setMotherTwitter(object.optString("mother_twitter"));
            setMotherInstagram(object.optString("mother_instagram"));
            setMotherFacebook(object.optString("mother_facebook"));
            setPlace(object.optString("place"));
            setOrigin(object.optString("origin"));
        } catch (Exception e) {
        }
    }

    @Ignore
    public static final int NOT_BOARDED_YET = 0;
    @Ignore
    public static final int BOARDED = 2;
    @Ignore
    public static final int GOT_DOWN = 3;
    @Ignore
    public static final int ABSENT = 4;


    /**
     * Held only in memory, so a value set here is not persisted. Both this field and
     * reachedTimeStamp start at 0 on every construction.
     */
    @Ignore
    public int busCheckInStatus = 0;
    @Ignore
    public long reachedTimeStamp = 0;
    public String getAcademicYearLabel() {
        return academicYearLabel;
    }

    public void setAcademicYearLabel(String academicYearLabel) {
        this.academicYearLabel = academicYearLabel;
    }

    public String getVolunteerInterest() {
        return volunteerInterest;
    }

    public void setVolunteerInterest(String volunteerInterest) {
        this.volunteerInterest = volunteerInterest;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    /**
     * Falls back when no name is stored. Example: first "Asha" and last "Rao" give "Asha Rao".
     * First "Asha" with no last name gives "Asha". With no first name the result is null.
     */
    public String getName() {
        if (name==null) {
            if(getFirstNname()!=null && getLastNname()!=null) {
                return getFirstNname() + " " + getLastNname();
            }else{
                return getFirstNname();
            }
        }else {
            return name;
        }
    }

    /**
     * The given value is kept only when the first name is null. Example: with first "Asha" and
     * last "Rao", setName("X") leaves name as "Asha Rao".
     */
    public void setName(String name) {
        this.name = name;

        if(getFirstNname()!="" && getFirstNname()!=null){
            this.name = getFirstNname() + " " + getLastNname();
        }


    }

    public String getDisplayMobileNo() {
        return displayMobileNo;
    }

    public void setDisplayMobileNo(String mobileNo) {
        this.displayMobileNo = mobileNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstNname() {
        return firstNname;
    }

    public void setFirstNname(String firstNname) {
        this.firstNname = firstNname;
        if(getFirstNname()!="" && getFirstNname()!=null) {
            this.name = getFirstNname() + " " + getLastNname();
        }
    }

    public String getLastNname() {
        return lastNname;
    }

    /**
     * Rebuilds name like setFirstNname does, so setting the last name after the first name fixes
     * up the combined value.
     */
    public void setLastNname(String lastNname) {
        this.lastNname = lastNname;
        if(getFirstNname()!="" && getFirstNname()!=null) {
            this.name = getFirstNname() + " " + getLastNname();
        }
    }




    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // http URLs that Utils.isAHttpUrl accepts get "#" plus a number appended. nextInt(191)
        // gives 0 to 190, so after adding 10 the number is 10 to 200, for example ".../a.jpg#57".
        // The fragment is not sent in the request, but it changes the stored string on every set.
        // Other values are stored unchanged.
        if (Utils.isAHttpUrl(imageUrl)) {
            Random r = new Random();
            int rn = r.nextInt(202-11) + 10;
            this.imageUrl = imageUrl+"#"+Integer.toString(rn);
        } else {
            this.imageUrl = imageUrl;
        }
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    /**
     * The format is "Title (Div)", or "" without a class or division. getFullDivisionToDisplay
     * adds a space before the closing bracket and returns null when a part is missing.
     */
    public String getFullClassName() {
        if (getSchoolClass() == null || getDivision() == null)
            return "";
        return getSchoolClass().getTitle() + " (" + getDivision().getTitle() + ")";
    }


    /**
     * Returns the first stored student with this id, or null if there is none. The result is tied
     * to the default Realm instance.
     */
    public static Student getById(Long studentId) {
        return Realm.getDefaultInstance()
                .where(Student.class)
                .equalTo("id", studentId)
                .findFirst();
    }

    /**
     * Matches the stored name field exactly, not getName's fallback. A student whose stored name
     * is null never matches.
     */
    public static Student getByName(String name){
        return Realm.getDefaultInstance()
                .where(Student.class)
                .equalTo("name", name)
                .findFirst();
    }

    /**
     * Builds a payload with id ("" when null), optional student_id, name, gender, country_code
     * from resources, dob, school_id and username taken from the email. The org.json put with a
     * null value leaves the key out. The method returns null if any put throws.
     */
    public JSONObject getJsonObject() {
        JSONObject genObject = new JSONObject();
        try {
            if(getId()!=null) {
                genObject.put("id", getId());
            }else{
                genObject.put("id","");
            }
            if(getStudentId()!=null) {
                genObject.put("student_id", getStudentId());
            }
            genObject.put("name", getName());
            genObject.put("gender", getGender());
            genObject.put("country_code",App.instance().getResources().getString(R.string.country_code));

            // Locale.US keeps the date digits ASCII whatever the device locale is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            if (getBirthday() != null)
                genObject.put("dob", simpleDateFormat.format(getBirthday()));
            if (getSchool() != null) {
                genObject.put("school_id", getSchool().getId());
            }
            genObject.put("username", getEmailAddress());
            return genObject;
        } catch (JSONException e) {
            return null;
        }

    }

    public SchoolClass getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(SchoolClass schoolClass) {
        this.schoolClass = schoolClass;
    }

    public Division getDivision() {
        return division;
    }

    public void setDivision(Division division) {
        this.division = division;
    }

    /**
     * Copies every stored student into a plain list and sorts it by name in descending order,
     * ignoring case. The comparator puts otherStudent first, so "asha", "Bala" and "Chen" come out
     * as Chen, Bala, asha. compareToIgnoreCase needs each getName() to be non-null here.
     */
    public static ArrayList<Student> getAll() {
        RealmResults<Student> studentRealmList = Realm.getDefaultInstance()
                .where(Student.class)
                .findAll();
        ArrayList<Student> studentList = new ArrayList<>();

        for(int i=0;i<studentRealmList.size();i++){
            studentList.add(studentRealmList.get(i));
        }
        Collections.sort(studentList, (student, otherStudent) ->
                otherStudent.getName().compareToIgnoreCase(student.getName()));
        return studentList;
    }

    /**
     * Collects distinct schools in the order Realm returns the students. Deduplication relies on
     * School's equals through ArrayList.contains, and a null school can be added at most once.
     */
    public static ArrayList<School> getAllSchools() {
        RealmResults<Student> studentRealmList = Realm.getDefaultInstance()
                .where(Student.class)
                .findAll();
        ArrayList<School> schoolList = new ArrayList<>();

        for(int i=0;i< studentRealmList.size();i++){
            if(!schoolList.contains(studentRealmList.get(i).getSchool())) schoolList.add(studentRealmList.get(i).getSchool());
        }
        return schoolList;
    }


    /**
     * Each stored student becomes one entry carrying the five ids. A JSONException, or a missing
     * school, class or division, drops only that student's entry.
     */
    public static JSONArray getAllStudentForAPI(){

        // Entries follow getAll's descending name order.
        ArrayList<Student> students = getAll();
        JSONArray studentJsonArray = new JSONArray();
        for(Student anyStudent:students ) {
            try {
                JSONObject studentJsonObject = new JSONObject();
                studentJsonObject.put("id",anyStudent.getId());
                studentJsonObject.put("school_id",anyStudent.getSchool().getId());
                studentJsonObject.put("academic_year_id",anyStudent.getAcademicYearID());
                studentJsonObject.put("class_id",anyStudent.getSchoolClass().getId());
                studentJsonObject.put("division_id",anyStudent.getDivision().getId());
                studentJsonArray.put(studentJsonObject);
            } catch (JSONException | NullPointerException e) {
            }

            // Runs for every student, including students whose entry was dropped above.
            if (anyStudent.getDivision() != null) Log.d(TAG, String.valueOf(anyStudent.getDivision().getTitle()));

        }
        return studentJsonArray;
    }

    /**
     * Keeps students whose admission number matches defaultStudent, ignoring case. A null
     * admission number throws, is caught, and skips that student. A null argument matches nothing,
     * and several matches give several entries.
     */
    public static JSONArray getDefaultStudentForAPI(String defaultStudent){

        ArrayList<Student> students = getAll();
        JSONArray studentJsonArray = new JSONArray();
        for(Student anyStudent:students ) {
            try {
                if (anyStudent.getAdmissionNo().equalsIgnoreCase(defaultStudent)) {
                    JSONObject studentJsonObject = new JSONObject();
                    studentJsonObject.put("id", anyStudent.getId());
                    studentJsonObject.put("school_id", anyStudent.getSchool().getId());
                    studentJsonObject.put("academic_year_id", anyStudent.getAcademicYearID());
                    studentJsonObject.put("class_id", anyStudent.getSchoolClass().getId());
                    studentJsonObject.put("division_id", anyStudent.getDivision().getId());
                    studentJsonArray.put(studentJsonObject);
                }
            } catch (JSONException | NullPointerException e) {
            }

            if (anyStudent.getDivision() != null) Log.d(TAG, String.valueOf(anyStudent.getDivision().getTitle()));

        }
        return studentJsonArray;
    }

    /**
     * getId() is unboxed for the == test, so a student with a null id throws and is skipped.
     * Because id is the primary key, the array has at most one entry.
     */
    public static JSONArray getSelectedStudentForAPI(long id){

        ArrayList<Student> students = getAll();
        JSONArray studentJsonArray = new JSONArray();
        for(Student anyStudent:students ) {
            try {
                if (anyStudent.getId()==id) {
                    JSONObject studentJsonObject = new JSONObject();
                    studentJsonObject.put("id", anyStudent.getId());
                    studentJsonObject.put("school_id", anyStudent.getSchool().getId());
                    studentJsonObject.put("academic_year_id", anyStudent.getAcademicYearID());
                    studentJsonObject.put("class_id", anyStudent.getSchoolClass().getId());
                    studentJsonObject.put("division_id", anyStudent.getDivision().getId());
                    studentJsonArray.put(studentJsonObject);
                }
            } catch (JSONException | NullPointerException e) {
            }

            if (anyStudent.getDivision() != null) Log.d(TAG, String.valueOf(anyStudent.getDivision().getTitle()));

        }
        return studentJsonArray;
    }

    /**
     * Gives every stored student an entry, and each entry carries the same nested "circular" block
     * with status "acknowledged", the options and the remarks. A null circular makes every entry
     * throw, which yields an empty array.
     */
    public static JSONArray getAllStudentForAcknowledge(Circular circular,ArrayList<CustomOptions> customOptions,String remarks){

        ArrayList<Student> students = getAll();
        JSONArray studentJsonArray = new JSONArray();
        for(Student anyStudent:students ) {
            try {
                JSONObject studentJsonObject = new JSONObject();
                studentJsonObject.put("id",anyStudent.getId());
                studentJsonObject.put("school_id",anyStudent.getSchool().getId());
                studentJsonObject.put("academic_year_id",anyStudent.getAcademicYearID());
                studentJsonObject.put("class_id",anyStudent.getSchoolClass().getId());
                studentJsonObject.put("division_id",anyStudent.getDivision().getId());
                // Built anew for each student, so the entries do not share one JSONObject.
                JSONObject circularJsonObject = new JSONObject();
                circularJsonObject.put("id",circular.getId());
                circularJsonObject.put("status", "acknowledged");
                circularJsonObject.put("options", Acknowledgement.getCustomOptionsForApi(customOptions));
                circularJsonObject.put("remarks",remarks);
                studentJsonObject.put("circular",circularJsonObject);
                studentJsonArray.put(studentJsonObject);
            } catch (JSONException | NullPointerException e) {
            }

            if (anyStudent.getDivision() != null) Log.d(TAG, String.valueOf(anyStudent.getDivision().getTitle()));

        }
        return studentJsonArray;
    }

    /**
     * Compares getName() with name exactly and case-sensitively. All students with that name are
     * included, in getAll's order.
     */
    public static JSONArray getStudentByNameForAPI(String name){
        ArrayList<Student> studentArrayList = getAll();
        JSONArray studentJSONArray = new JSONArray();

        for(Student anyStudent : studentArrayList){

            try {
                if(anyStudent.getName().equals(name)){
                    JSONObject studentJasonObject = new JSONObject();

                    studentJasonObject.put("id", anyStudent.getId());
                    studentJasonObject.put("school_id", anyStudent.getSchool().getId());
                    studentJasonObject.put("academic_year_id",anyStudent.getAcademicYearID());
                    studentJasonObject.put("class_id", anyStudent.getSchoolClass().getId());
                    studentJasonObject.put("division_id", anyStudent.getDivision().getId());
                    studentJSONArray.put(studentJasonObject);
                }

            }catch (JSONException | NullPointerException e){

            }

            if (anyStudent.getDivision() != null) Log.d(TAG, String.valueOf(anyStudent.getDivision().getTitle()));

        }

        return studentJSONArray;
    }

    /**
     * Same query as getById, but takes a primitive long.
     */
    public static Student getStudentById(long id){

        return Realm.getDefaultInstance()
                .where(Student.class)
                .equalTo("id", id)
                .findFirst();
    }

    /**
     * Returns null only when no stored student has this id. Unlike the list helpers, a missing
     * school, class or division keeps the object, with only the keys put before the failure. For
     * example, a null school gives just {"id": ...}.
     */
    public static JSONObject getStudentByIdForAPI(long id){

        Student anyStudent = Realm.getDefaultInstance()
                .where(Student.class)
                .equalTo("id", id)
                .findFirst();

        if (anyStudent != null) {
            JSONObject studentJasonObject = new JSONObject();
            try {
                studentJasonObject.put("id", anyStudent.getId());
                studentJasonObject.put("school_id", anyStudent.getSchool().getId());
                studentJasonObject.put("academic_year_id",anyStudent.getAcademicYearID());
                studentJasonObject.put("class_id", anyStudent.getSchoolClass().getId());
                studentJasonObject.put("division_id", anyStudent.getDivision().getId());
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            return studentJasonObject;
        }else {
            return null;
        }
    }



    /**
     * Each key is put in its own try, so a missing school, class or division skips only its own
     * key. academic_year_id comes from the School, not from this student's academicYearID, unlike
     * the list API helpers.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("school_id", getSchool().getId());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            json.put("academic_year_id", getSchool().getAcademicYearId());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        try {
            json.put("class_id", getSchoolClass().getId());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        try {
            json.put("division_id", getDivision().getId());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Needs both objects and both titles to be non-null, and returns null otherwise. For example,
     * "5" and "B" give "5 (B )".
     */
    public String getFullDivisionToDisplay(){
        if(getDivision()!=null && getDivision().getTitle()!=null
                && getSchoolClass()!=null && getSchoolClass().getTitle()!=null) {
            return getSchoolClass().getTitle() + " (" + getDivision().getTitle() + " )";
        }else{
            return null;
        }
    }

    public int getAcademicYearID() {
        return academicYearID;
    }

    public void setAcademicYearID(int academicYearID) {
        this.academicYearID = academicYearID;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    /**
     * Deletes every Student in one write transaction. realm.delete(Class) removes only Student
     * rows, so linked School, SchoolClass and Division objects remain.
     */
    public static void removeAll() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Student.class);
            }
        });
    }

    public String getParentDetailsEditEnable() {
        return parentDetailsEditEnable;
    }

    public void setParentDetailsEditEnable(String parentDetailsEditEnable) {
        this.parentDetailsEditEnable = parentDetailsEditEnable;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public String getOrganization() {
        return organization;
    }

    public String getFatherAreaOfInterest() {
        return fatherAreaOfInterest;
    }

    public void setFatherAreaOfInterest(String fatherAreaOfInterest) {
        this.fatherAreaOfInterest = fatherAreaOfInterest;
    }

    public String getMotherAreaOfInterest() {
        return motherAreaOfInterest;
    }

    public void setMotherAreaOfInterest(String motherAreaOfInterest) {
        this.motherAreaOfInterest = motherAreaOfInterest;
    }

    public String getMotherOrg() {
        return motherOrg;
    }

    public void setMotherOrg(String motherOrg) {
        this.motherOrg = motherOrg;
    }

    public String getMotherDesig() {
        return motherDesig;
    }

    public void setMotherDesig(String motherDesig) {
        this.motherDesig = motherDesig;
    }

    public String getMotherQualification() {
        return motherQualification;
    }

    public void setMotherQualification(String motherQualification) {
        this.motherQualification = motherQualification;
    }

    public String getMotherAddress1() {
        return motherAddress1;
    }

    public void setMotherAddress1(String motherAddress1) {
        this.motherAddress1 = motherAddress1;
    }

    public String getMotherAddress2() {
        return motherAddress2;
    }

    public void setMotherAddress2(String motherAddress2) {
        this.motherAddress2 = motherAddress2;
    }

    public String getMotherAddress3() {
        return motherAddress3;
    }

    public void setMotherAddress3(String motherAddress3) {
        this.motherAddress3 = motherAddress3;
    }

    public String getFatherVolunteer() {
        return fatherVolunteer;
    }

    public void setFatherVolunteer(String fatherVolunteer) {
        this.fatherVolunteer = fatherVolunteer;
    }

    public String getMotherVolunteer() {
        return motherVolunteer;
    }

    public void setMotherVolunteer(String motherVolunteer) {
        this.motherVolunteer = motherVolunteer;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    /**
     * This is the primary-key value. It is null only for an instance built from JSON without a
     * readable "id".
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStudentId() {
        return studentId;
    }
}
