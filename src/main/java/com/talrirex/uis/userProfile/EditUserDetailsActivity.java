/*
 * Edits a student's medical details and each parent's work, address, interest, social link, place
 * and origin details, starting from the Student passed in the launching intent. onCreate binds the
 * fields, fills them from the Student and seeds each parent's volunteer answer from it. It shows
 * the volunteer sections only when the student's volunteer interest is "yes". The radio listeners
 * keep the two volunteer answers current as plain strings, because saveUser sends those strings
 * rather than reading the groups. Choosing save fires UpdateUserDetailsAPI with every field, and
 * confirming the success dialog closes the screen.
 */
package com.talrirex.uis.userProfile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userProfile.api.UpdateUserDetailsAPI;

import org.json.JSONObject;
import org.parceler.Parcels;

public class EditUserDetailsActivity extends BaseActivity {


    /**
     * Text fields filled from the Student in onCreate and read back in saveUser, one request
     * parameter each.
     */
    EditText bloodGroup, allergy, organization, organizationMother, designation,
            designationMother, qualification, qualificationMother, address3Mother, address2Mother, address1Mother,
            address3, address2, address1, fathersInterest, mothersInterest, place, origin;

    /**
     * Social link fields; these, along with place and origin, are prefilled inside the try block
     * and trimmed on save.
     */
    EditText fatherInstagram, fatherTwitter, fatherFacebook,motherInstagram, motherTwitter, motherFacebook;

    RadioGroup radioGroupFather, radioGroupMother;
    /**
     * Read from the intent in onCreate; its id is sent as studentId, and its getters fill the
     * form.
     */
    private Student student;

    RadioButton fatherInterestYes, fatherInterestNo, motherInterestYes, motherInterestNo;
    /**
     * The volunteer answers that saveUser sends; they start as the Student's stored values and
     * change only when a radio button is picked.
     */
    String radioValueFather = "", radioValueMother = "";
    /**
     * Volunteer and interest sections, all four shown or hidden together by the student's
     * volunteer interest flag.
     */
    LinearLayout volunteerInterestFather, volunteerInterestMother, areasInterestFather, areasInterestMother;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_details);
        // Uses the same key and Parceler wrapping that AddOrUpdateAddressActivity uses when it
        // starts this screen.
        student = Parcels.unwrap(getIntent().getParcelableExtra("Student_PARCEL_KEY"));
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        allergy = (EditText) findViewById(R.id.allergy);
        bloodGroup = (EditText) findViewById(R.id.blood_group);
        organization = (EditText) findViewById(R.id.organization);
        designation = (EditText) findViewById(R.id.designation);
        qualification = (EditText) findViewById(R.id.qualification);
        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        address3 = (EditText) findViewById(R.id.address3);
        fathersInterest = (EditText) findViewById(R.id.father_interest);
        radioGroupFather = (RadioGroup) findViewById(R.id.radioGroup);
        fatherInterestYes = (RadioButton) findViewById(R.id.yes);
        fatherInterestNo = (RadioButton) findViewById(R.id.no);

        organizationMother = (EditText) findViewById(R.id.organization_mother);
        designationMother = (EditText) findViewById(R.id.designation_mother);
        qualificationMother = (EditText) findViewById(R.id.qualification_mother);
        address1Mother = (EditText) findViewById(R.id.address1_mother);
        address2Mother = (EditText) findViewById(R.id.address2_mother);
        address3Mother = (EditText) findViewById(R.id.address3_mother);
        mothersInterest = (EditText) findViewById(R.id.interest_mother);
        radioGroupMother = (RadioGroup) findViewById(R.id.radioGroup_mother);
        motherInterestYes = (RadioButton) findViewById(R.id.yes_mother);
        motherInterestNo = (RadioButton) findViewById(R.id.no_mother);

        fatherInstagram = (EditText) findViewById(R.id.father_instagram);
        fatherFacebook = (EditText) findViewById(R.id.father_facebook);
        fatherTwitter = (EditText) findViewById(R.id.father_twitter);

        motherInstagram = (EditText) findViewById(R.id.mother_instagram);
        motherFacebook = (EditText) findViewById(R.id.mother_facebook);
        motherTwitter = (EditText) findViewById(R.id.mother_twitter);

        place = (EditText) findViewById(R.id.place);
        origin = (EditText) findViewById(R.id.origin);



        volunteerInterestFather = (LinearLayout) findViewById(R.id.volunteer_interest_father);
        volunteerInterestMother = (LinearLayout) findViewById(R.id.volunteer_interest_mother);
        areasInterestFather = (LinearLayout) findViewById(R.id.areasInterest);
        areasInterestMother = (LinearLayout) findViewById(R.id.areasInterest_mother);

        // A null from a getter shows an empty field, which saveUser then sends as an empty string.
        allergy.setText(student.getAllergy());
        bloodGroup.setText(student.getBloodGroup());
        organization.setText(student.getOrganization());
        designation.setText(student.getDesignation());
        qualification.setText(student.getQualification());
        address1.setText(student.getAddress1());
        address2.setText(student.getAddress2());
        address3.setText(student.getAddress3());
        fathersInterest.setText(student.getFatherAreaOfInterest());

        organizationMother.setText(student.getMotherOrg());
        designationMother.setText(student.getMotherDesig());
        qualificationMother.setText(student.getMotherQualification());
        address1Mother.setText(student.getMotherAddress1());
        address2Mother.setText(student.getMotherAddress2());
        address3Mother.setText(student.getMotherAddress3());
        mothersInterest.setText(student.getMotherAreaOfInterest());

        // Seeding these means an untouched radio group resends the stored answer instead of an
        // empty string.
        radioValueFather = student.getFatherVolunteer();
        radioValueMother = student.getMotherVolunteer();

        // Any exception in this block is swallowed, and the setters after the one that threw are
        // skipped, leaving those fields blank.
        try {
            fatherTwitter.setText(student.getFatherTwitter());
            fatherFacebook.setText(student.getFatherFacebook());
            fatherInstagram.setText(student.getFatherInstagram());

            motherTwitter.setText(student.getMotherTwitter());
            motherInstagram.setText(student.getMotherInstagram());
            motherFacebook.setText(student.getMotherFacebook());

            place.setText(student.getPlace());
            origin.setText(student.getOrigin());
        } catch (Exception ex) {

        }

        // A stored value other than yes or no, in any case, leaves both buttons unchecked.
        if (student.getFatherVolunteer().equalsIgnoreCase("yes")) {
            // The radio listeners are attached further down, so these initial checks do not
            // rewrite radioValueFather or radioValueMother.
            fatherInterestYes.setChecked(true);
        } else if (student.getFatherVolunteer().equalsIgnoreCase("no")) {
            fatherInterestNo.setChecked(true);
        }
        if (student.getMotherVolunteer().equalsIgnoreCase("yes")) {
            motherInterestYes.setChecked(true);
        } else if (student.getMotherVolunteer().equalsIgnoreCase("no")) {
            motherInterestNo.setChecked(true);
        }

        // All four sections share this one flag, and any value other than "yes" hides them. The
        // parents' volunteer answers are still sent on save even when hidden.
        if (student.getVolunteerInterest().equalsIgnoreCase("yes")) {
            volunteerInterestFather.setVisibility(View.VISIBLE);
            volunteerInterestMother.setVisibility(View.VISIBLE);
            areasInterestFather.setVisibility(View.VISIBLE);
            areasInterestMother.setVisibility(View.VISIBLE);
        } else {
            volunteerInterestFather.setVisibility(View.GONE);
            volunteerInterestMother.setVisibility(View.GONE);
            areasInterestFather.setVisibility(View.GONE);
            areasInterestMother.setVisibility(View.GONE);
        }

        // Stores the picked button's label in lower case, so "Yes" becomes "yes". The null check
        // covers a cleared group, where no button matches the id.
        radioGroupFather.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check
                // state
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                if (checkedRadioButton != null) {
                    radioValueFather = checkedRadioButton.getText().toString().toLowerCase();
                }
            }
        });

        radioGroupMother.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check
                // state
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                // The mother's group follows the same rule and writes radioValueMother.
                if (checkedRadioButton != null) {
                    radioValueMother = checkedRadioButton.getText().toString().toLowerCase();
                }
            }
        });

    }

    /**
     * Sends every field on each save, not only changed ones. Social links, place and origin are
     * trimmed, and other text goes as typed. No field is checked first. The progress wheel is
     * shown here and hidden in both response handlers.
     */
    private void saveUser() {
        showProgressWheel();
        UpdateUserDetailsAPI updateUserDetailsAPI = new UpdateUserDetailsAPI(this, listener);
        // studentId names whose record the server updates; the remaining parameters are sent as
        // found in the form.
        updateUserDetailsAPI.addParam("studentId", student.getId());
        updateUserDetailsAPI.addParam("known_allergies", allergy.getText().toString());
        updateUserDetailsAPI.addParam("blood_group", bloodGroup.getText().toString());
        updateUserDetailsAPI.addParam("father_organization", organization.getText().toString());
        updateUserDetailsAPI.addParam("father_designation", designation.getText().toString());
        updateUserDetailsAPI.addParam("father_qualification", qualification.getText().toString());
        updateUserDetailsAPI.addParam("father_address_line_1", address1.getText().toString());
        updateUserDetailsAPI.addParam("father_address_line_2", address2.getText().toString());
        updateUserDetailsAPI.addParam("father_address_line_3", address3.getText().toString());
        updateUserDetailsAPI.addParam("father_areas_of_interest", fathersInterest.getText().toString());
        // Either the Student's stored answer, in its stored case, or a lower-cased label,
        // depending on whether the group was touched.
        updateUserDetailsAPI.addParam("father_volunteer_interest", radioValueFather);
        updateUserDetailsAPI.addParam("mother_organization", organizationMother.getText().toString());
        updateUserDetailsAPI.addParam("mother_designation", designationMother.getText().toString());
        updateUserDetailsAPI.addParam("mother_qualification", qualificationMother.getText().toString());
        updateUserDetailsAPI.addParam("mother_address_line_1", address1Mother.getText().toString());
        updateUserDetailsAPI.addParam("mother_address_line_2", address2Mother.getText().toString());
        updateUserDetailsAPI.addParam("mother_address_line_3", address3Mother.getText().toString());
        updateUserDetailsAPI.addParam("mother_areas_of_interest", mothersInterest.getText().toString());
        updateUserDetailsAPI.addParam("mother_volunteer_interest", radioValueMother);
        updateUserDetailsAPI.addParam("father_instagram", fatherInstagram.getText().toString().trim());
        updateUserDetailsAPI.addParam("father_facebook", fatherFacebook.getText().toString().trim());
        updateUserDetailsAPI.addParam("father_twitter", fatherTwitter.getText().toString().trim());
        updateUserDetailsAPI.addParam("mother_instagram", motherInstagram.getText().toString().trim());
        updateUserDetailsAPI.addParam("mother_facebook", motherFacebook.getText().toString().trim());
        updateUserDetailsAPI.addParam("mother_twitter", motherTwitter.getText().toString().trim());
        // Only these last fields are trimmed, so leading or trailing spaces in the earlier fields
        // reach the server.
        updateUserDetailsAPI.addParam("place", place.getText().toString().trim());

        updateUserDetailsAPI.addParam("origin", origin.getText().toString().trim());
        // The answer arrives on listener, which hides the progress wheel shown at the start of
        // this method.
        updateUserDetailsAPI.fire();

    }

    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONObject messages) {
            try {
                // Hidden first, so the wheel goes away even if reading the message fails below.
                hideProgressWheel(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(EditUserDetailsActivity.this);
                // The dialog text is the server's "message" field. If that field is missing,
                // getString throws JSONException, the catch swallows it and no dialog appears,
                // leaving the screen open.
                builder.setMessage(messages.getString("message"));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming success closes the editor with no result set.
                        EditUserDetailsActivity.this.finish();
                    }
                });
                AlertDialog dialog = builder.create();
                // This dialog has no title, unlike the error dialog.
                dialog.show();
            } catch (Exception ex) {

            }
        }

        // On failure the server's title and summary are shown, and OK only dismisses the dialog,
        // so the typed values stay for another save.
        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(EditUserDetailsActivity.this);
            builder.setMessage(error.getErrorSummary()).setTitle(error.getErrorTitle());
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_user_menu, menu);
        return true;
    }

    /**
     * Save sends at once with no checks or confirmation; other items go to the superclass, and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {

            saveUser();

        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
