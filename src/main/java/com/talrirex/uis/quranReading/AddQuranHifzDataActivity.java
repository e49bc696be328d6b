/*
 * Records one Quran memorisation entry: the user picks a date, then a juz, a surat within it and
 * an ayyat within that, and the choice is posted to the server with the default student. onCreate
 * requests the juz list at once. Each list response appends names and ids in step to a pair of
 * parallel lists that the adapters wrap. Picking a juz clears the surat and ayyat lists and
 * requests surats for that juz id; picking a surat does the same one level down for ayyat. Save
 * checks that all three fields are filled, then sends the selected ids and the date text.
 */
package com.talrirex.uis.quranReading;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.api.AddQuranHifzDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranAyyatDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranHifzJuzDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranSuratDataRequest;
import com.talrirex.uis.quranReading.modal.QuranHifzJuzSuratAyyatEvent.AyyatDetailData;
import com.talrirex.uis.quranReading.modal.JuzDetailData;
import com.talrirex.uis.quranReading.modal.QuranHifzJuzSuratAyyatEvent;
import com.talrirex.uis.quranReading.modal.SaveQuranEntryData;
import com.talrirex.uis.quranReading.modal.SuratDetailData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddQuranHifzDataActivity extends BaseActivity {
    /**
     * The three "selected...Id" strings hold the server ids of the chosen juz, surat and ayyat, not
     * list indexes. They are what loadSuratFromServer, loadAyyatFromServer and
     * AddQuranDatatoServer send.
     */
    String academicYearStartDate, academicYearPreviousDate, date, selecteddate, selectedJuzId, selectedSuratId, selectedAyyatId;
    EditText editjuz,editsurat,editayyat;
    ListView juzlistview,suratlistview,ayyatlistview;
    /**
     * Each name list is parallel to the id list below it: a response listener appends name and id
     * in the same loop step, so index i in juzName and index i in juzid describe the same item.
     */
    ArrayList<String> juzName = new ArrayList<String>();
    ArrayList<String> juzid = new ArrayList<String>();
    ArrayList<String> suratName = new ArrayList<String>();
    ArrayList<String> suratid = new ArrayList<String>();
    ArrayList<String> ayyatName = new ArrayList<String>();
    ArrayList<String> ayyatid = new ArrayList<String>();
    /**
     * The id adapters are never shown in a list view; they are cleared alongside the name
     * adapters, and since an ArrayAdapter built on a list clears that list, this empties juzid,
     * suratid or ayyatid together with the names.
     */
    ArrayAdapter<String> juzadapter,ayyatadapter,suratadapter,juzidadapter,suratidadapter,ayyatidadapter;
    Dialog juzDialog,suratDialog;
    /**
     * Row indexes of the last click in each picker, used only to look up the matching id in the
     * parallel id list.
     */
    int JuzPosition,SuratPosition,ayyatposition;
    private QuranHifzJuzSuratAyyatEvent quranHifzJuzSuratAyyatEvent;
    private ArrayList<JuzDetailData> juzDetailDataArrayList = new ArrayList<JuzDetailData>();
    private ArrayList<SuratDetailData> suratDetailDataArrayList = new ArrayList<SuratDetailData>();
    private ArrayList<AyyatDetailData> ayyatDetailDataArrayList = new ArrayList<AyyatDetailData>();
    private ArrayList<SaveQuranEntryData> saveQuranEntryDataArrayList = new ArrayList<SaveQuranEntryData>();
    Dialog ayyatDialog;
    /**
     * Stays null when the school's previous academic-year date is empty, and the date picker then
     * has no lower limit beyond the epoch.
     */
    Date previousdate;
    private Spinner juzspinner,suratspinner;
    EditText juz_editext;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quran_hifz_data);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        this.setTitle("Add Quran Hifz");

        // The juz request goes out before the adapters exist; the adapters are assigned a few
        // lines below, still inside onCreate, before the listener can update them.
        loadFromServer(true);
        editjuz=(EditText)findViewById(R.id.editjuz);
        editsurat=(EditText)findViewById(R.id.editsurat);
        editayyat=(EditText)findViewById(R.id.editayyat);
        save=(Button)findViewById(R.id.button);

        // The adapters wrap the field lists themselves rather than copies, so appending to juzName
        // and calling notifyDataSetChanged is enough to refresh the visible list.
        juzadapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, juzName);
        juzidadapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, juzid);
        suratadapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, suratName);
        suratidadapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, suratid);
        ayyatadapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, ayyatName);
        ayyatidadapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, ayyatid);

        // Each picker is a separate untitled dialog built on the same list layout, and tapping
        // outside does not close it, so it closes only when a row is chosen or the back key is
        // pressed.
        juzDialog = new Dialog(this);
        juzDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        juzDialog.setContentView(R.layout.quran_listview);
        juzDialog.setCanceledOnTouchOutside(false);
        juzlistview = (ListView)juzDialog.findViewById(R.id.quranlistview);

        suratDialog = new Dialog(this);
        suratDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        suratDialog.setContentView(R.layout.quran_listview);
        suratDialog.setCanceledOnTouchOutside(false);
        suratlistview = (ListView)suratDialog.findViewById(R.id.quranlistview);

        ayyatDialog = new Dialog(this);
        ayyatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ayyatDialog.setContentView(R.layout.quran_listview);
        ayyatDialog.setCanceledOnTouchOutside(false);
        ayyatlistview = (ListView)ayyatDialog.findViewById(R.id.quranlistview);
        // Only the juz list is bound here; the surat and ayyat lists get their adapters when the
        // level above is chosen.
        juzlistview.setAdapter(juzadapter);
        juzadapter.notifyDataSetChanged();

        final AutoCompleteTextView select_date = (AutoCompleteTextView) findViewById(R.id.select_date);
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The field starts at today in dd-MM-yyyy form, and this same text is sent as
        // entry_date_time if the user never opens the picker.
        date = df.format(cal.getTime());
        select_date.setText(date);
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        // The school's previous academic-year date is read as yyyy-MM-dd; a non-empty value in any
        // other form makes parse fail, and onCreate then throws.
        academicYearPreviousDate = User.getInstance().getDefaultStudet().getSchool().getAcademicYearpreviousdate();
        try {
            if (!TextUtils.isEmpty(academicYearPreviousDate)) {
                previousdate = df1.parse(academicYearPreviousDate);
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datepickerdialog = new DatePickerDialog(AddQuranHifzDataActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Time.set takes a 0-based month, the same as DatePicker supplies, so
                        // monthOfYear 2 stays the third month and is printed as "03" by the MM
                        // pattern.
                        Time chosenDate = new Time();
                        chosenDate.set(dayOfMonth, monthOfYear, year);
                        long dateInMillis = chosenDate.toMillis(true);
                        date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(dateInMillis);
                        select_date.setText(date);
                    }
                }, year, month, day);
                // The selectable range runs from the previous academic-year date, or 0 when there
                // is none, up to the current moment, so future days cannot be picked.
                long minimum = 0;
                if (previousdate != null) {
                    minimum = previousdate.getTime();
                }
                datepickerdialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datepickerdialog.getDatePicker().setMinDate(minimum);
                datepickerdialog.show();
            }
        });

        juzlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row text becomes the field text, and the non-empty field is what lets submit
                // go ahead.
                String content = (String) juzlistview.getItemAtPosition(i);
                editjuz.setText(content);
                juzDialog.dismiss();

                JuzDetailData juzDetailData = new JuzDetailData();
                JuzPosition = i;

                // The clicked index is used directly in juzid, which works because juzName and
                // juzid are filled in the same order by detailListener.
                juzDetailData.setId(juzid.get(JuzPosition));
                selectedJuzId = juzDetailData.getId();

                // The old surat and ayyat rows are cleared before the new surat request, so the
                // response for the new juz does not land after rows from the previous juz.
                suratadapter.clear();
                suratidadapter.clear();
                ayyatadapter.clear();
                ayyatidadapter.clear();
                loadSuratFromServer(true);
                // Blanking the surat and ayyat fields makes submit refuse to save until both are
                // chosen again under the new juz, even though selectedSuratId and selectedAyyatId
                // still hold the old ids.
                editsurat.setText("");
                editayyat.setText("");
                suratlistview.setAdapter(suratadapter);
                suratadapter.notifyDataSetChanged();
            }
        });

        editjuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                juzDialog.show();
                // The placement is set each time the dialog opens: full width, wrapping its
                // content, with its top-left corner at the field's left edge just below the field.
                // Gravity START and TOP make x and y offsets from the top-left of the screen.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                wmlp.copyFrom(juzDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                int[] mPosition = new int[2];
                editjuz.getLocationOnScreen(mPosition);
                wmlp.gravity = Gravity.START| Gravity.TOP;
                wmlp.x = mPosition[0];
                wmlp.y = mPosition[1] + editjuz.getHeight();
                juzDialog.getWindow().setAttributes(wmlp);

            }
        });

        suratlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same steps as the juz picker, one level down: the surat index selects the id
                // from suratid, ayyat data for that surat is requested, and the old ayyat rows and
                // field text are cleared.
                String content = (String) suratlistview.getItemAtPosition(i);
                editsurat.setText(content);
                suratDialog.dismiss();

                SuratDetailData suratDetailData = new SuratDetailData();
                SuratPosition = i;
                suratDetailData.setId(suratid.get(SuratPosition));
                selectedSuratId = suratDetailData.getId();

                loadAyyatFromServer(true);
                ayyatadapter.clear();
                ayyatidadapter.clear();
                editayyat.setText("");
                ayyatlistview.setAdapter(ayyatadapter);
                ayyatadapter.notifyDataSetChanged();
            }
        });

        editsurat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suratDialog.show();
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                wmlp.copyFrom(suratDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                int[] mPosition = new int[2];
                editsurat.getLocationOnScreen(mPosition);
                wmlp.gravity = Gravity.START| Gravity.TOP;
                wmlp.x = mPosition[0];
                wmlp.y = mPosition[1] + editsurat.getHeight();
                suratDialog.getWindow().setAttributes(wmlp);

            }
        });

        ayyatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The last level of the cascade; choosing an ayyat only records its id and starts
                // no request.
                String content = (String) ayyatlistview.getItemAtPosition(i);
                editayyat.setText(content);
                ayyatDialog.dismiss();

                AyyatDetailData ayyatDetailData = new AyyatDetailData();
                ayyatposition = i;
                ayyatDetailData.setId(ayyatid.get(ayyatposition));
                selectedAyyatId = ayyatDetailData.getId();
            }
        });

        editayyat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayyatDialog.show();
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                wmlp.copyFrom(ayyatDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                int[] mPosition = new int[2];
                editayyat.getLocationOnScreen(mPosition);
                wmlp.gravity = Gravity.START| Gravity.TOP;
                wmlp.x = mPosition[0];
                wmlp.y = mPosition[1] + editayyat.getHeight();
                ayyatDialog.getWindow().setAttributes(wmlp);

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isNetworkAvailable returns false, the click does nothing here.
                if (isNetworkAvailable()) {
                    submit();
                }
            }
        });

    }
        /**
         * The if-else chain alerts only about the first empty field, in the order juz, surat,
         * ayyat. The separate check below then sends the entry only when all three fields are
         * non-empty, so one tap gives either one alert or one save request.
         */
        private void submit() {
        if (TextUtils.isEmpty(editjuz.getText())) {
            showAlert("Juz field is mandatory", "");
        } else if (TextUtils.isEmpty(editsurat.getText())) {
            showAlert("Surat field is mandatory", "");
        } else if (TextUtils.isEmpty(editayyat.getText())) {
            showAlert("Ayyat field is mandatory", "");
        }

        if ((!editjuz.getText().toString().isEmpty()) && (!editsurat.getText().toString().isEmpty()) && (!editayyat.getText().toString().isEmpty())) {
            AddQuranDatatoServer(true);
        }
    }

    /**
     * Appends every juz name and id from the response. The lists are not cleared here; this relies
     * on loadFromServer being called only once, from onCreate.
     */
    private RPCRequest.OnResponseListener detailListener = new RPCRequest.OnResponseListener<ArrayList<JuzDetailData>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<JuzDetailData> response) {

            juzDetailDataArrayList = response;

            for (JuzDetailData juzDetailData : juzDetailDataArrayList) {
                juzName.add(juzDetailData.getName());
                juzid.add(juzDetailData.getId());

                }
            juzadapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
        }
    };
    /**
     * Appends without clearing, which relies on the juz click handler clearing suratName and
     * suratid before it calls loadSuratFromServer.
     */
    private RPCRequest.OnResponseListener detailsuratListener = new RPCRequest.OnResponseListener<ArrayList<SuratDetailData>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<SuratDetailData> response) {

            suratDetailDataArrayList = response;
            for (SuratDetailData suratDetailData : suratDetailDataArrayList) {
                suratName.add(suratDetailData.getName());
                suratid.add(suratDetailData.getId());
                }
            suratadapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
        }
    };
    /**
     * Appends without clearing; the surat click handler clears ayyatName and ayyatid.
     */
    private RPCRequest.OnResponseListener detailayyatListener = new RPCRequest.OnResponseListener<ArrayList<AyyatDetailData>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<AyyatDetailData> response) {
            ayyatDetailDataArrayList = response;
            for (AyyatDetailData ayyatDetailData : ayyatDetailDataArrayList) {
                ayyatName.add(ayyatDetailData.getName());
                ayyatid.add(ayyatDetailData.getId());
                }
            ayyatadapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
        }
    };

    private RPCRequest.OnResponseListener saveListener = new RPCRequest.OnResponseListener<ArrayList<SaveQuranEntryData>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<SaveQuranEntryData> response) {

            // The saved list is kept but not read anywhere else in this class; what the user sees
            // is the success alert.
            saveQuranEntryDataArrayList = response;
            for (SaveQuranEntryData saveQuranEntryData : saveQuranEntryDataArrayList) {
            } AddQuranHifzDataActivity.this.showAlert("Quran Hifz Status saved successfully", "Success", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing QuranReadingActivity in the
                    // task and finishes the activities above it, this one included.
                    Intent intent = new Intent(getApplicationContext(), QuranReadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // On failure the activity stays open with its selections kept, so the user can press
            // save again.
            AddQuranHifzDataActivity.this.showAlert("Failed to save Quran Hifz Status", "Failed");
        }
    };



    /**
     * The juz list request sends a single space for both juz_id and surat_id. The request is
     * forced only when a network is available. The refresh argument is not read.
     */
    private void loadFromServer(boolean refresh) {
        GetQuranHifzJuzDataRequest getQuranHifzJuzDataRequest = new GetQuranHifzJuzDataRequest(getApplicationContext(),detailListener);
        getQuranHifzJuzDataRequest.addParam("juz_id", " ");
        getQuranHifzJuzDataRequest.addParam("surat_id", " ");
        if (!isNetworkAvailable()) {
            getQuranHifzJuzDataRequest.setForceRequest(false);
        } else {
            getQuranHifzJuzDataRequest.setForceRequest(true);
        }
        getQuranHifzJuzDataRequest.fire();
    }

    private void loadSuratFromServer(boolean refresh) {
        GetQuranSuratDataRequest getQuranSuratDataRequest = new GetQuranSuratDataRequest(getApplicationContext(), detailsuratListener);
        // selectedJuzId is set by the juz click handler before this request is made, and a single
        // space is sent for surat_id.
        getQuranSuratDataRequest.addParam("juz_id", selectedJuzId);
        getQuranSuratDataRequest.addParam("surat_id", " ");
        if (!isNetworkAvailable()) {
            getQuranSuratDataRequest.setForceRequest(false);
        } else {
            getQuranSuratDataRequest.setForceRequest(true);
        }
        getQuranSuratDataRequest.fire();
    }
    private void loadAyyatFromServer(boolean refresh) {
        GetQuranAyyatDataRequest getQuranAyyatDataRequest = new GetQuranAyyatDataRequest(getApplicationContext(), detailayyatListener);
        // Both ids come from the earlier picks: selectedJuzId from the juz click and
        // selectedSuratId from the surat click that starts this request.
        getQuranAyyatDataRequest.addParam("juz_id", selectedJuzId);
        getQuranAyyatDataRequest.addParam("surat_id", selectedSuratId);
        if (!isNetworkAvailable()) {
            getQuranAyyatDataRequest.setForceRequest(false);
        } else {
            getQuranAyyatDataRequest.setForceRequest(true);
        }
        getQuranAyyatDataRequest.fire();
    }
    /**
     * Builds the save request from the three selected ids and the date field text, which is in
     * dd-MM-yyyy form whether it is today's default or a date chosen in the picker.
     */
    private void AddQuranDatatoServer(boolean refresh) {
        AddQuranHifzDataRequest addQuranHifzDataRequest = new AddQuranHifzDataRequest(getApplicationContext(), saveListener);
        addQuranHifzDataRequest.addParam("juz_id", selectedJuzId);
        addQuranHifzDataRequest.addParam("surat_id", selectedSuratId);
        addQuranHifzDataRequest.addParam("ayyat_id", selectedAyyatId);
        addQuranHifzDataRequest.addParam("entry_date_time", date);
        // The default student is sent as a one-element children array. When no JSON object is
        // found for that student the parameter is left out and the request is still sent.
        JSONObject childJson = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (childJson != null) {
            JSONArray children = new JSONArray().put(childJson);
            addQuranHifzDataRequest.addParam("children", children);
        }
        if (!isNetworkAvailable()) {
            addQuranHifzDataRequest.setForceRequest(false);
        } else {
            addQuranHifzDataRequest.setForceRequest(true);
        }
        addQuranHifzDataRequest.fire();
    }
}
