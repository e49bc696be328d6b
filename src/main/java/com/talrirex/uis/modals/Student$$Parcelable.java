package com.talrirex.uis.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.uis.school.modal.School$$Parcelable;
import com.talrirex.uis.school.modal.SchoolClass$$Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * This is the Parceler wrapper for Student. write and read must handle the fields in exactly the
 * same order and encoding, since the Parcel carries no field names. A new field has to go in at
 * the same position in both.
 */
public class Student$$Parcelable
    implements Parcelable, ParcelWrapper<Student>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<Student$$Parcelable> CREATOR = new Parcelable.Creator<Student$$Parcelable>() {
        @Override
        public Student$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection is created for each top-level read, so identity keys
            // refer only to objects inside this one Parcel.
            return new Student$$Parcelable(Student$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Student$$Parcelable[] newArray(int size) {
            return new Student$$Parcelable[size] ;
        }

    }
    ;
    private Student student;

    public Student$$Parcelable(Student student) {
        this.student = student;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(student, parcel, flags, new IdentityCollection());
    }

    public static void write(Student student, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An object already written to this Parcel is sent only as its identity key. Shared or
        // cyclic references are therefore written once.
        int identity = identityMap .getKey(student);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(student));
            parcel .writeString(student .getBatchName());
            parcel .writeSerializable(student .getBirthday());
            parcel .writeString(student .getGender());
            parcel .writeString(student .getOrigin());
            parcel .writeInt(student .getAcademicYearID());
            parcel .writeString(student .getDisplayMobileNo());
            parcel .writeString(student .getLastNname());
            // A nullable Long is written as -1 for null, or as 1 followed by the value. read
            // treats any value below 0 as null.
            if (student .getStudentId() == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(student .getStudentId());
            }
            // Nested objects share identityMap, so a School or Division referenced from several
            // places stays a single instance after reading.
            Division$$Parcelable.write(student .getDivision(), parcel, flags, identityMap);
            parcel .writeString(student .getBloodGroup());
            parcel .writeString(student .getFatherAreaOfInterest());
            parcel .writeString(student .getEmailAddress());
            parcel .writeString(student .getFatherVolunteer());
            parcel .writeString(student .getMotherInstagram());
            School$$Parcelable.write(student .getSchool(), parcel, flags, identityMap);
            parcel .writeString(student .getAdmissionNo());
            parcel .writeString(student .getMotherTwitter());
            parcel .writeString(student .getImageUrl());
            parcel .writeString(student .getVolunteerInterest());
            parcel .writeString(student .getFatherFacebook());
            parcel .writeString(student .getPlace());
            if (student .getId() == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(student .getId());
            }
            parcel .writeString(student .getFirstNname());
            parcel .writeString(student .getAddress());
            parcel .writeString(student .getAddress3());
            parcel .writeString(student .getAddress2());
            parcel .writeString(student .getAddress1());
            parcel .writeString(student .getAcademicYearLabel());
            parcel .writeString(student .getParentDetailsEditEnable());
            parcel .writeString(student .getMotherAreaOfInterest());
            parcel .writeString(student .getAllergy());
            parcel .writeString(student .getMobileNo());
            parcel .writeString(student .getFatherTwitter());
            parcel .writeString(student .getMotherDesig());
            parcel .writeString(student .getMotherAddress3());
            parcel .writeString(student .getMotherAddress2());
            parcel .writeString(student .getFatherInstagram());
            parcel .writeString(student .getMotherAddress1());
            SchoolClass$$Parcelable.write(student .getSchoolClass(), parcel, flags, identityMap);
            parcel .writeString(student .getQualification());
            parcel .writeString(student .getMotherOrg());
            parcel .writeString(student .getMotherQualification());
            parcel .writeString(student .getOrganization());
            parcel .writeString(student .getName());
            parcel .writeString(student .getDesignation());
            parcel .writeString(student .getMotherFacebook());
            parcel .writeString(student .getMotherVolunteer());
        }
    }

    @Override
    public Student getParcel() {
        return student;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Student read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        // A key that is reserved but not yet filled means this Student is being read from inside
        // its own fields. That loop cannot be resolved, so reading stops.
        if ((identityMap .containsKey(identity)) && (identityMap .isReserved(identity))) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else {
            // This object was already fully read earlier in this Parcel, so the same instance is
            // returned.
            if (identityMap .containsKey(identity)) {
                return ((Student) identityMap .get(identity));
            }
            // A key is reserved before the fields are read, so nested reads see this Student as in
            // progress.
            int reservation = identityMap .reserve();
            // The no-arg constructor sets parentDetailsEditEnable to "yes" and the bus fields to
            // 0. The parceled flag then replaces the "yes"; the bus fields stay at 0.
            Student student = new Student();
            identityMap .put(reservation, student);
            String batchName = parcel .readString();
            student .setBatchName(batchName);
            Date birthday = ((java .util .Date)parcel .readSerializable());
            student .setBirthday(birthday);
            String gender = parcel .readString();
            student .setGender(gender);
            String origin = parcel .readString();
            student .setOrigin(origin);
            int academicYearID = parcel .readInt();
            student .setAcademicYearID(academicYearID);
            String displayMobileNo = parcel .readString();
            student .setDisplayMobileNo(displayMobileNo);
            // setLastNname and setFirstNname rebuild name as they run. The final setName decides
            // the kept value, which is the parceled name only when no first name was parceled.
            String lastNname = parcel .readString();
            student .setLastNname(lastNname);
            Long studentId = parcel .readInt() < 0 ? null : parcel .readLong();
            student .setStudentId(studentId);
            Division division = Division$$Parcelable.read(parcel, identityMap);
            student .setDivision(division);
            String bloodGroup = parcel .readString();
            student .setBloodGroup(bloodGroup);
            String fatherAreaOfInterest = parcel .readString();
            student .setFatherAreaOfInterest(fatherAreaOfInterest);
            String emailAddress = parcel .readString();
            student .setEmailAddress(emailAddress);
            String fatherVolunteer = parcel .readString();
            student .setFatherVolunteer(fatherVolunteer);
            String motherInstagram = parcel .readString();
            student .setMotherInstagram(motherInstagram);
            School school = School$$Parcelable.read(parcel, identityMap);
            student .setSchool(school);
            String admissionNo = parcel .readString();
            student .setAdmissionNo(admissionNo);
            String motherTwitter = parcel .readString();
            student .setMotherTwitter(motherTwitter);
            String imageUrl = parcel .readString();
            // setImageUrl appends another "#n" to accepted http URLs, so the value read back
            // differs from the value written.
            student .setImageUrl(imageUrl);
            String volunteerInterest = parcel .readString();
            student .setVolunteerInterest(volunteerInterest);
            String fatherFacebook = parcel .readString();
            student .setFatherFacebook(fatherFacebook);
            String place = parcel .readString();
            student .setPlace(place);
            Long id = parcel .readInt() < 0 ? null : parcel .readLong();
            student .setId(id);
            String firstNname = parcel .readString();
            student .setFirstNname(firstNname);
            String address = parcel .readString();
            student .setAddress(address);
            String address3 = parcel .readString();
            student .setAddress3(address3);
            String address2 = parcel .readString();
            student .setAddress2(address2);
            String address1 = parcel .readString();
            student .setAddress1(address1);
            String academicYearLabel = parcel .readString();
            student .setAcademicYearLabel(academicYearLabel);
            String parentDetailsEditEnable = parcel .readString();
            student .setParentDetailsEditEnable(parentDetailsEditEnable);
            String motherAreaOfInterest = parcel .readString();
            student .setMotherAreaOfInterest(motherAreaOfInterest);
            String allergy = parcel .readString();
            student .setAllergy(allergy);
            String mobileNo = parcel .readString();
            student .setMobileNo(mobileNo);
            String fatherTwitter = parcel .readString();
            student .setFatherTwitter(fatherTwitter);
            String motherDesig = parcel .readString();
            student .setMotherDesig(motherDesig);
            String motherAddress3 = parcel .readString();
            student .setMotherAddress3(motherAddress3);
            String motherAddress2 = parcel .readString();
            student .setMotherAddress2(motherAddress2);
            String fatherInstagram = parcel .readString();
            student .setFatherInstagram(fatherInstagram);
            String motherAddress1 = parcel .readString();
            student .setMotherAddress1(motherAddress1);
            SchoolClass schoolClass = SchoolClass$$Parcelable.read(parcel, identityMap);
            student .setSchoolClass(schoolClass);
            String qualification = parcel .readString();
            student .setQualification(qualification);
            String motherOrg = parcel .readString();
            student .setMotherOrg(motherOrg);
            String motherQualification = parcel .readString();
            student .setMotherQualification(motherQualification);
            String organization = parcel .readString();
            student .setOrganization(organization);
            String name = parcel .readString();
            student .setName(name);
            String designation = parcel .readString();
            student .setDesignation(designation);
            String motherFacebook = parcel .readString();
            student .setMotherFacebook(motherFacebook);
            String motherVolunteer = parcel .readString();
            student .setMotherVolunteer(motherVolunteer);
            // The student is registered under the written identity, so later references in this
            // Parcel resolve to this instance.
            identityMap .put(identity, student);
            return student;
        }
    }

}
