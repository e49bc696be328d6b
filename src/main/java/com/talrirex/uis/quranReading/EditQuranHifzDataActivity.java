/*
 * Lets the user change the juz, surat and ayyat of one saved Quran hifz entry and sends the new
 * choice to the server. onCreate reads the entry's names and ids from the intent. It fires three
 * list requests, whose listeners fill parallel name and id lists that are shown in three dropdown
 * dialogs under the fields. Picking a juz reloads the surats and clears the choices that depend on
 * it, and picking a surat reloads the ayyats. The *_id string fields are the state shared by all
 * of this: they come from the intent, are replaced by picks, and are read by every load and by the
 * update request.
 */
package com.talrirex.uis.quranReading;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.api.EditQuranHifzDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranAyyatDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranHifzJuzDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranSuratDataRequest;
import com.talrirex.uis.quranReading.modal.QuranHifzJuzSuratAyyatEvent.AyyatDetailData;
import com.talrirex.uis.quranReading.modal.EditQuranEntryData;
import com.talrirex.uis.quranReading.modal.JuzDetailData;
import com.talrirex.uis.quranReading.modal.QuranHifzJuzSuratAyyatEvent;
import com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent;
import com.talrirex.uis.quranReading.modal.SuratDetailData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditQuranHifzDataActivity extends BaseActivity {
    Button update;
    EditText editjuz;
    EditText editsurat;
    EditText editayyat;
    /**
     * Date from the DATE extra; it is only shown in select_date and is not part of the update
     * request.
     */
    String clickeddate;
    String date;
    int edit_juzid;
    int edit_suratid;
    int edit_ayyatid;
    Dialog juzDialog;
    AutoCompleteTextView select_date;
    private QuranHifzJuzSuratAyyatEvent quranHifzJuzSuratAyyatEvent;
    private Spinner juzspinner;
    private Spinner suratspinner;
    /**
     * Names and ids of the entry being edited. Juz_id, Surat_id and Ayyat_id start as the intent
     * extras, are replaced when a row is picked, and are what the list and update requests send.
     * id identifies the entry and is only set in onCreate.
     */
    String Surat, Juz, Ayyat, Surat_id, Ayyat_id, Juz_id, id;
    /**
     * Names and ids are kept as parallel lists, because each listener adds a name and its id
     * together. Index i of a name list therefore matches index i of its id list, and the click
     * handlers rely on this to turn a clicked row into an id.
     */
    ArrayList<String> juzName = new ArrayList<>();
    ArrayList<String> juzid = new ArrayList<>();
    ArrayList<String> suratName = new ArrayList<>();
    ArrayList<String> suratid = new ArrayList<>();
    ArrayList<String> ayyatName = new ArrayList<>();
    ArrayList<String> ayyatid = new ArrayList<>();
    /**
     * Each name adapter is shown in its dialog. The id adapters are attached to no view and serve
     * to clear their id list together with the names, since ArrayAdapter.clear empties the list it
     * was built on.
     */
    ArrayAdapter<String> juzadapter;
    ArrayAdapter<String> juzidadapter;
    ArrayAdapter<String> suratadapter;
    ArrayAdapter<String> suratidadapter;
    ArrayAdapter<String> ayyatadapter;
    ArrayAdapter<String> ayyatidadapter;
    Dialog suratDialog, ayyatDialog;
    /**
     * Last response of each list request; the success listeners replace these references on every
     * response.
     */
    private ArrayList<JuzDetailData> juzDetailDataArrayList = new ArrayList<>();
    private ArrayList<SuratDetailData> suratDetailDataArrayList = new ArrayList<>();
    private ArrayList<AyyatDetailData> ayyatDetailDataArrayList = new ArrayList<>();
    private ArrayList<QuranHifzReadingDetailEvent> detailQuranEntryDataArrayList = new ArrayList<>();
    /**
     * Selection state from the dialogs: the clicked row position and the id read from the matching
     * id list at that position.
     */
    String selectedJuzId;
    int JuzPosition;
    String selectedSuratId;
    int SuratPosition;
    int ayyatposition;
    ListView juzlistview, suratlistview, ayyatlistview;
    String selectedAyyatId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quran_hifz_data);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Edit Quran Hifz");
        editjuz = (EditText) findViewById(R.id.editjuz);
        editsurat = (EditText) findViewById(R.id.editsurat);
        editayyat = (EditText) findViewById(R.id.editayyat);
        clickeddate = getIntent().getStringExtra("DATE");
        Juz = getIntent().getStringExtra("Juz");
        Surat = getIntent().getStringExtra("Surat");
        Ayyat = getIntent().getStringExtra("Ayyat");
        id = getIntent().getStringExtra("id");
        Juz_id = getIntent().getStringExtra("Juz_id");
        Surat_id = getIntent().getStringExtra("Surat_id");
        Ayyat_id = getIntent().getStringExtra("Ayyat_id");
        // Integer.parseInt throws NumberFormatException when the Juz_id extra is absent or not a
        // whole number, so the caller must pass a numeric string.
        edit_juzid = Integer.parseInt(getIntent().getStringExtra("Juz_id"));
        update = (Button) findViewById(R.id.button);
        select_date = (AutoCompleteTextView) findViewById(R.id.select_date);
        select_date.setText(clickeddate);
        // All three lists are requested using the ids from the intent, so each dialog starts with
        // the options that match the saved entry. The listeners notify adapters that are only
        // assigned further down in this method.
        loadFromServer(true);
        loadSuratFromServer(true);
        loadAyyatFromServer(true);
        // The three dialogs share one list layout. Touching outside a dialog does not close it;
        // picking a row dismisses it.
        juzDialog = new Dialog(this);
        juzDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        juzDialog.setContentView(R.layout.quran_listview);
        juzDialog.setCanceledOnTouchOutside(false);
        juzlistview = juzDialog.findViewById(R.id.quranlistview);
        suratDialog = new Dialog(this);
        suratDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        suratDialog.setContentView(R.layout.quran_listview);
        suratDialog.setCanceledOnTouchOutside(false);
        suratlistview = suratDialog.findViewById(R.id.quranlistview);
        ayyatDialog = new Dialog(this);
        ayyatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ayyatDialog.setContentView(R.layout.quran_listview);
        ayyatDialog.setCanceledOnTouchOutside(false);
        ayyatlistview = ayyatDialog.findViewById(R.id.quranlistview);
        // The adapters wrap the field lists themselves, so rows the listeners append appear once
        // notifyDataSetChanged runs.
        juzadapter = new ArrayAdapter<String>(EditQuranHifzDataActivity.this,
                R.layout.dropdown_menu_popup_item, juzName);
        juzidadapter = new ArrayAdapter<String>(EditQuranHifzDataActivity.this,
                R.layout.dropdown_menu_popup_item, juzid);
        suratadapter = new ArrayAdapter<String>(EditQuranHifzDataActivity.this,
                R.layout.dropdown_menu_popup_item, suratName);
        suratidadapter = new ArrayAdapter<String>(EditQuranHifzDataActivity.this,
                R.layout.dropdown_menu_popup_item, suratid);
        ayyatadapter = new ArrayAdapter<String>(EditQuranHifzDataActivity.this,
                R.layout.dropdown_menu_popup_item, ayyatName);
        ayyatidadapter = new ArrayAdapter<String>(EditQuranHifzDataActivity.this,
                R.layout.dropdown_menu_popup_item, ayyatid);
        // Fields start with the saved names, while their ids stay in the *_id fields until the
        // user picks another row.
        editjuz.setText(Juz);
        editsurat.setText(Surat);
        editayyat.setText(Ayyat);
        juzlistview.setAdapter(juzadapter);
        juzadapter.notifyDataSetChanged();
        suratlistview.setAdapter(suratadapter);
        suratadapter.notifyDataSetChanged();
        ayyatlistview.setAdapter(ayyatadapter);
        ayyatadapter.notifyDataSetChanged();
        // Picking a juz makes the surat and ayyat below it stale. Both lists are emptied before
        // surats are requested for the new Juz_id. Both text fields are blanked, so submit refuses
        // to send until they are filled again, normally by picking rows, which replaces Surat_id
        // and Ayyat_id.
        juzlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = (String) juzlistview.getItemAtPosition(position);
                editjuz.setText(text);
                juzDialog.dismiss();

                final JuzDetailData juzDetailData = new JuzDetailData();
                JuzPosition = position;
                // Example: clicking the third row gives position 2, and juzid.get(2) is the id
                // that was added alongside juzName.get(2).
                juzDetailData.setId(juzid.get(JuzPosition));
                selectedJuzId = juzDetailData.getId();
                Juz_id = selectedJuzId;
                suratadapter.clear();
                suratidadapter.clear();
                ayyatadapter.clear();
                ayyatidadapter.clear();
                loadSuratFromServer(true);
                editsurat.setText("");
                editayyat.setText("");
            }
        });
        // Shows the dialog as a full-width dropdown just under the field. With TOP|START gravity,
        // x and y are offsets from the top-left, so y is the field's top on screen plus its
        // height. A field whose top is at 300 pixels and which is 120 tall puts the dialog's top
        // at 420.
        editjuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                juzDialog.show();
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(juzDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                final int[] xy = new int[2];
                editjuz.getLocationOnScreen(xy);
                wmlp.gravity = Gravity.TOP | Gravity.START;
                wmlp.x = xy[0]; //x position
                wmlp.y = xy[1] + editjuz.getHeight(); //y position
                juzDialog.getWindow().setAttributes(wmlp);
            }
        });
        // Picking a surat keeps Juz_id and stores the new Surat_id. It then requests that surat's
        // ayyats, empties the ayyat lists and blanks the ayyat field, so a new ayyat has to be
        // chosen.
        suratlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = (String) suratlistview.getItemAtPosition(position);
                editsurat.setText(text);
                suratDialog.dismiss();

                final SuratDetailData suratDetailData = new SuratDetailData();
                SuratPosition = position;
                suratDetailData.setId(suratid.get(SuratPosition));
                selectedSuratId = suratDetailData.getId();
                Surat_id = selectedSuratId;
                loadAyyateditFromServer(true);
                ayyatadapter.clear();
                ayyatidadapter.clear();
                editayyat.setText("");
            }
        });
        // Same placement as the juz dropdown, measured from the surat field.
        editsurat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suratDialog.show();
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(suratDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                final int[] xy = new int[2];
                editsurat.getLocationOnScreen(xy);
                wmlp.gravity = Gravity.TOP | Gravity.START;
                wmlp.x = xy[0]; //x position
                wmlp.y = xy[1] + editsurat.getHeight(); //y position
                suratDialog.getWindow().setAttributes(wmlp);

            }
        });
        // Picking an ayyat only records its id; no other list depends on it, so no request is
        // made.
        ayyatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int ayyatposition, long id) {
                String text = (String) ayyatlistview.getItemAtPosition(ayyatposition);
                editayyat.setText(text);
                ayyatDialog.dismiss();

                final AyyatDetailData ayyatDetailData = new AyyatDetailData();
                // The click parameter shadows the ayyatposition field, so the field is written
                // through EditQuranHifzDataActivity.this.
                EditQuranHifzDataActivity.this.ayyatposition = ayyatposition;
                ayyatDetailData.setId(ayyatid.get(EditQuranHifzDataActivity.this.ayyatposition));
                selectedAyyatId = ayyatDetailData.getId();
                Ayyat_id = selectedAyyatId;

            }
        });
        // Same placement as the other dropdowns, measured from the ayyat field.
        editayyat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayyatDialog.show();
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(ayyatDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                final int[] xy = new int[2];
                editayyat.getLocationOnScreen(xy);
                wmlp.gravity = Gravity.TOP | Gravity.START;
                wmlp.x = xy[0]; //x position
                wmlp.y = xy[1] + editayyat.getHeight(); //y position
                ayyatDialog.getWindow().setAttributes(wmlp);

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isNetworkAvailable reports no connection, the tap does nothing and no
                // message is shown here.
                if (isNetworkAvailable()) {
                    submit();

                }
            }
        });
    }

    /**
     * Checks the fields in the order juz, surat, ayyat and alerts only about the first empty one.
     * The final branch is reached only when all three hold text. The check looks at the displayed
     * text, while the request sends the *_id fields.
     */
    private void submit() {
        if (TextUtils.isEmpty(editjuz.getText()))
            showAlert("Juz field is mandatory", "");
        else if (TextUtils.isEmpty(editsurat.getText()))
            showAlert("Surat field is mandatory", "");
        else if (TextUtils.isEmpty(editayyat.getText()))
            showAlert("Ayyat field is mandatory", "");
        else if (!editjuz.getText().toString().isEmpty() && !editsurat.getText().toString().isEmpty() && !editayyat.getText().toString().isEmpty()) {
            EditQuranDatatoServer(true);
        }
    }


    /**
     * Appends to juzName and juzid, which back the adapters, and notifies the shown adapter so the
     * dialog shows these rows. The lists are never reset here; a reload must clear them first or
     * rows repeat. On error nothing changes.
     */
    private RPCRequest.OnResponseListener detailListener = new RPCRequest.OnResponseListener<ArrayList<JuzDetailData>>() {

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<JuzDetailData> response) {
            juzDetailDataArrayList = response;
            for (JuzDetailData juzdetailData : juzDetailDataArrayList) {
                juzName.add(juzdetailData.getName());
                juzid.add(juzdetailData.getId());
            }
            juzadapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
        }

    };

    /**
     * Requests the juz list, sending a single space for both id params rather than a selection.
     * The force flag follows isNetworkAvailable: true when connected, false otherwise.
     */
    private void loadFromServer(boolean forced) {
        GetQuranHifzJuzDataRequest getQuranHifzJuzDataRequest = new GetQuranHifzJuzDataRequest(getApplicationContext(), detailListener);
        getQuranHifzJuzDataRequest.addParam("juz_id", " ");
        getQuranHifzJuzDataRequest.addParam("surat_id", " ");

        if (!isNetworkAvailable()) {
            getQuranHifzJuzDataRequest.setForceRequest(false);
        } else {
            getQuranHifzJuzDataRequest.setForceRequest(true);
        }
        getQuranHifzJuzDataRequest.fire();
    }

    /**
     * Appends each surat's name and id to suratName and suratid in step, then refreshes the surat
     * dialog. It never clears the lists itself; the juz click handler empties them before asking
     * for a new juz's surats. An error leaves the lists as they were.
     */
    private RPCRequest.OnResponseListener detailsuratListener = new RPCRequest.OnResponseListener<ArrayList<SuratDetailData>>() {

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<SuratDetailData> response) {
            suratDetailDataArrayList = response;
            for (SuratDetailData suratdetailData : suratDetailDataArrayList) {
                suratName.add(suratdetailData.getName());
                suratid.add(suratdetailData.getId());
            }
            suratadapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
        }

    };

    /**
     * Asks for the surats of the current Juz_id, which is the intent value at start and the picked
     * juz afterwards. surat_id is sent as a single space.
     */
    private void loadSuratFromServer(boolean forced) {
        GetQuranSuratDataRequest getQuranSuratDataRequest = new GetQuranSuratDataRequest(getApplicationContext(), detailsuratListener);
        getQuranSuratDataRequest.addParam("juz_id", Juz_id);
        getQuranSuratDataRequest.addParam("surat_id", " ");

        if (!isNetworkAvailable()) {
            getQuranSuratDataRequest.setForceRequest(false);
        } else {
            getQuranSuratDataRequest.setForceRequest(true);
        }
        getQuranSuratDataRequest.fire();
    }

    /**
     * Builds the same request as loadSuratFromServer, with the same params, listener and force
     * rule.
     */
    private void loadSurateditFromServer(boolean forced) {
        GetQuranSuratDataRequest getQuranSuratDataRequest = new GetQuranSuratDataRequest(getApplicationContext(), detailsuratListener);
        getQuranSuratDataRequest.addParam("juz_id", Juz_id);
        getQuranSuratDataRequest.addParam("surat_id", " ");

        if (!isNetworkAvailable()) {
            getQuranSuratDataRequest.setForceRequest(false);
        } else {
            getQuranSuratDataRequest.setForceRequest(true);
        }
        getQuranSuratDataRequest.fire();
    }

    /**
     * Appends each ayyat's name and id to ayyatName and ayyatid in step, then refreshes the ayyat
     * dialog. Clearing is left to the juz and surat click handlers, and an error changes nothing.
     */
    private RPCRequest.OnResponseListener detailayyatListener = new RPCRequest.OnResponseListener<ArrayList<AyyatDetailData>>() {

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<AyyatDetailData> response) {
            ayyatDetailDataArrayList = response;
            for (AyyatDetailData ayyatdetailData : ayyatDetailDataArrayList) {
                ayyatName.add(ayyatdetailData.getName());
                ayyatid.add(ayyatdetailData.getId());
            }
            ayyatadapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
        }

    };

    /**
     * Asks for the ayyats of the Juz_id and Surat_id pair. onCreate calls it with the saved
     * entry's ids.
     */
    private void loadAyyatFromServer(boolean forced) {
        GetQuranAyyatDataRequest getQuranAyyatDataRequest = new GetQuranAyyatDataRequest(getApplicationContext(), detailayyatListener);
        getQuranAyyatDataRequest.addParam("juz_id", Juz_id);
        getQuranAyyatDataRequest.addParam("surat_id", Surat_id);

        if (!isNetworkAvailable()) {
            getQuranAyyatDataRequest.setForceRequest(false);
        } else {
            getQuranAyyatDataRequest.setForceRequest(true);
        }
        getQuranAyyatDataRequest.fire();
    }

    /**
     * Same request as loadAyyatFromServer. The surat click handler calls it after storing the new
     * Surat_id, so the pair sent is the current selection.
     */
    private void loadAyyateditFromServer(boolean forced) {
        GetQuranAyyatDataRequest getQuranAyyatDataRequest = new GetQuranAyyatDataRequest(getApplicationContext(), detailayyatListener);
        getQuranAyyatDataRequest.addParam("juz_id", Juz_id);
        getQuranAyyatDataRequest.addParam("surat_id", Surat_id);

        if (!isNetworkAvailable()) {
            getQuranAyyatDataRequest.setForceRequest(false);
        } else {
            getQuranAyyatDataRequest.setForceRequest(true);
        }
        getQuranAyyatDataRequest.fire();
    }


    /**
     * On success, the alert's button opens QuranReadingActivity with FLAG_ACTIVITY_CLEAR_TOP. If
     * that activity is already in the task, this closes the activities above it, this one
     * included. On error only a failure alert is shown, so the user stays here with the selections
     * kept and can tap update again.
     */
    private RPCRequest.OnResponseListener editListener = new RPCRequest.OnResponseListener<ArrayList<EditQuranEntryData>>() {

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<EditQuranEntryData> response) {

            showAlert("Quran Hifz Status updated successfully", "Success", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent homeIntent = new Intent(getApplicationContext(), QuranReadingActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                }
            });
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            showAlert("Failed to update Quran Hifz Status", "Failed");
        }

    };


    /**
     * Sends the entry id with the Juz_id, Surat_id and Ayyat_id held at that moment. The student
     * for User.getDefaultStudentId is looked up and sent as a one-element children array. When
     * that lookup returns null, the children param is left out and the request still fires. The
     * force flag again follows isNetworkAvailable.
     */
    private void EditQuranDatatoServer(boolean forced) {
        EditQuranHifzDataRequest editQuranHifzDataRequest = new EditQuranHifzDataRequest(getApplicationContext(), editListener);
        editQuranHifzDataRequest.addParam("id", id);
        editQuranHifzDataRequest.addParam("juz_id", Juz_id);
        editQuranHifzDataRequest.addParam("surat_id", Surat_id);
        editQuranHifzDataRequest.addParam("ayyat_id", Ayyat_id);
        JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (student != null) {
            editQuranHifzDataRequest.addParam("children", new JSONArray().put(student));
        }
        if (!isNetworkAvailable()) {
            editQuranHifzDataRequest.setForceRequest(false);
        } else {
            editQuranHifzDataRequest.setForceRequest(true);
        }
        editQuranHifzDataRequest.fire();
    }

}
