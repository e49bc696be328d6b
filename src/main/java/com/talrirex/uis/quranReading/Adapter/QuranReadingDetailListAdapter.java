/*
 * Shows Quran reading entries in a RecyclerView, one row per entry, built from the list handed to
 * the constructor. Each row shows juz, surat and ayyat joined by commas, the entry date as
 * dd/MM/yyyy, and edit and delete icons. Edit starts EditQuranHifzDataActivity with that row's
 * fields as extras. Delete asks for confirmation and then fires a DeleteQuranHifzDataRequest. Its
 * reply goes to deleteListener, which, after a non-empty result, shows a dialog whose OK starts
 * QuranReadingActivity, or shows a failure dialog on error.
 */
package com.talrirex.uis.quranReading.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.EditQuranHifzDataActivity;
import com.talrirex.uis.quranReading.QuranReadingActivity;
import com.talrirex.uis.quranReading.api.DeleteQuranHifzDataRequest;
import com.talrirex.uis.quranReading.modal.QuranHifzDeleteEvent;
import com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuranReadingDetailListAdapter  extends RecyclerView.Adapter<QuranReadingDetailListAdapter.ViewHolder> {
    /**
     * Entries to display, read by position at bind time and again inside the click handlers; the
     * caller's list is stored by reference, so the caller must notify the adapter after changing
     * it.
     */
    private ArrayList<QuranHifzReadingDetailEvent> listdata;
    /**
     * Used to start both activities, to build the success dialog and as the context of the delete
     * request.
     */
    Context context;
    List<QuranHifzReadingDetailEvent> data = new ArrayList<>();

    public QuranReadingDetailListAdapter(Context context,ArrayList<QuranHifzReadingDetailEvent> listdata) {
        this.listdata = listdata;
        this.context = context;


    }
    @NonNull
    @Override
    public QuranReadingDetailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params of the row's root apply.
        View listItem= layoutInflater.inflate(R.layout.quran_reading_details_activity_list, parent, false);
        return new QuranReadingDetailListAdapter.ViewHolder(listItem);
    }
    @Override
    public void onBindViewHolder(@NonNull QuranReadingDetailListAdapter.ViewHolder holder, final int position) {
        // For an entry with juz "2", surat "3" and ayyat "10" this shows "2, 3, 10".
        holder.Quran_reading_desc.setText(listdata.get(position).getJuz() + ", " + listdata.get(position).getSurat() + ", " + listdata.get(position).getAyyat());

        Calendar.getInstance().getTime();
        // A new formatter is made on each bind; day and month are zero-padded to two digits and
        // the year has four, using the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = dateFormat.format(listdata.get(position).getEntryDateTime());
        holder.Reading_date.setText(strDate);
        // The confirmation dialog is built on the clicked view's context, not on the adapter's
        // stored context.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("Do you want to delete Quran reading entry?");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // position is the value captured when this row was bound, so the id is
                        // looked up in listdata at that index when OK is pressed.
                        DeleteentryFromServer(listdata.get(position).getId());

                    }
                });
                // Cancel only closes the dialog; no request is sent.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                AlertDialog d = builder.create();
                d.show();
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // activity. The date extra is the already formatted dd/MM/yyyy string from this
                // bind, and each of juz, surat and ayyat is passed both as its display value and
                // as its id.
                Intent intent = new Intent(context, EditQuranHifzDataActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DATE", strDate);
                intent.putExtra("id", listdata.get(position).getId());
                intent.putExtra("Juz", listdata.get(position).getJuz());
                intent.putExtra("Surat", listdata.get(position).getSurat());
                intent.putExtra("Ayyat", listdata.get(position).getAyyat());
                intent.putExtra("Juz_id", listdata.get(position).getJuz_id());
                intent.putExtra("Surat_id", listdata.get(position).getSurat_id());
                intent.putExtra("Ayyat_id", listdata.get(position).getAyyat_id());

                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Finds the two text views and the two icons once per inflated row, so binding only sets text
     * and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Quran_reading_desc,Reading_date;
        ImageView edit, delete;

        public ViewHolder(View itemView) {
            super(itemView);

            this.Quran_reading_desc = (TextView) itemView.findViewById(R.id.Quran_reading_desc);
            this.Reading_date = (TextView) itemView.findViewById(R.id.reading_date);
            this.edit = (ImageView) itemView.findViewById(R.id.reading_edit);
            this.delete = (ImageView) itemView.findViewById(R.id.reading_delete);

        }
    }

    /**
     * Builds the delete call for one entry id on top of the school, user id and user type that the
     * request constructor adds. The default student is added as a one-element "children" array
     * only when Student.getStudentByIdForAPI returns non-null; otherwise the request is sent
     * without that parameter. The reply is handled by deleteListener.
     */
    public void DeleteentryFromServer( String entry_id) {
              DeleteQuranHifzDataRequest request = new DeleteQuranHifzDataRequest(context, deleteListener);
              request.addParam("id",entry_id );
              JSONObject student =  Student.getStudentByIdForAPI(User.getDefaultStudentId());
              if (student != null) {
                  JSONArray children = new JSONArray();
                  children.put(student);
                  request.addParam("children", children);
              }
              request.setForceRequest(true);
              request.fire();
    }

    /**
     * One listener instance is shared by every delete started from this adapter.
     */
    private RPCRequest.OnResponseListener deleteListener = new RPCRequest.OnResponseListener<ArrayList<QuranHifzDeleteEvent>>() {

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<QuranHifzDeleteEvent> response) {


            // Nothing is shown when the result list is empty. That also happens when the request
            // class found no "result" array, because it still reports success with what it parsed.
            if (response.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Quran Hifz Status deleted successfully").setTitle("Deleted");


                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK starts QuranReadingActivity as a new task; this adapter's list is not
                        // changed here.
                        Intent intent = new Intent(context, QuranReadingActivity.class );
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();




            }

        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {

            // The request's own context is used here; the OK handler does nothing beyond the
            // default dismissal of the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(request.getContext());
            builder.setMessage("Failed to delete Quran Hifz Status").setTitle("Failed");


            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    }
