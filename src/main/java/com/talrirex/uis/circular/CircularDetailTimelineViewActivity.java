/*
 * Shows one type of item (circulars, diary, homework and so on) for all children as a scrolling
 * timeline and lets the parent answer items that carry an acknowledgement. onCreate resolves the
 * type from the intent or the module, then loadFromServer replaces the shared circulars list that
 * the adapter reads at bind time. Answering runs answer, which builds a dialog, then send, which
 * posts the choice, then reload, which swaps the one changed item for the server's copy. The diary
 * type also gets a menu entry that shows a work status page.
 */
package com.talrirex.uis.circular;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.adapter.AttachmentsListAdapter;
import com.talrirex.uis.circular.api.CircularDetailRequest;
import com.talrirex.uis.circular.api.CircularDetailsRequest;
import com.talrirex.uis.circular.api.SendStudentReplyRequest;
import com.talrirex.uis.circular.api.WorkStatusRequest;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

/**
 * The timeline of circulars, diary, homework, notices, assignments, projects and class notes: the
 * items of the "TYPE" extra (or of the module's type) for all children, newest first, scrolled to
 * the "detailArticleId" extra. An item with an acknowledgement is answered from its row.
 */
public class CircularDetailTimelineViewActivity extends BaseActivity {
    /**
     * Drives the title, the load and reload requests and whether the menu appears, so it must be
     * set before loadFromServer runs.
     */
    private String type;
    /**
     * Read as an int extra, so it is 0 when the extra is absent and the list then only scrolls if
     * an item has id 0.
     */
    private long detailArticleId;
    /**
     * Replaced as a whole on each successful load; the adapter always reads this field, so a
     * notify after assignment is enough.
     */
    private ArrayList<Circular> circulars = new ArrayList<>();
    private RecyclerView list;
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circular_timeline);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        type = getIntent().getStringExtra("TYPE");
        // A notification supplies "TYPE" directly; opening from a module derives the same string
        // through typeOf.
        if (type == null && getModule() != null) {
            type = typeOf(getModule().getType());
        }
        // Needs a non-empty type, since charAt(0) is read; "circular" becomes the title
        // "Circular".
        setTitle(Character.toUpperCase(type.charAt(0)) + type.substring(1));
        detailArticleId = getIntent().getIntExtra("detailArticleId", 0);
        flashMessage = findViewById(R.id.flash_message);
        list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before loading, so the list starts empty and fills when the
        // response arrives.
        list.setAdapter(new TimelineAdapter());
        loadFromServer();
    }

    /** The "TYPE" a notification of this module type sends. */
    static String typeOf(Module.ModuleType moduleType) {
        switch (moduleType) {
            case CIRULARS:
                return "circular";
            case CLASS_NOTE:
                return "classwork";
            default:
                return moduleType.toString().toLowerCase().replace("_", "");
        }
    }

    /**
     * Shows the progress wheel, asks for all children's items of the current type, and either
     * fills the list or shows the flash message with a retry.
     */
    private void loadFromServer() {
        showProgressWheel();
        CircularDetailRequest request = new CircularDetailRequest(this, new RPCRequest.OnResponseListener<ArrayList<Circular>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<Circular> response) {
                hideProgressWheel(true);
                circulars = response;
                list.getAdapter().notifyDataSetChanged();
                // The empty message has no button, because retrying an empty result would return
                // the same.
                if (circulars.isEmpty()) {
                    flashMessage.setTitleText("No records found");
                    flashMessage.setSubTitleText("Nothing has been posted here yet.");
                    flashMessage.hideButton();
                    flashMessage.present();
                }
                // The loop does not stop at a match, so if ids repeat the last matching row is the
                // one scrolled to the top.
                for (int i = 0; i < circulars.size(); i++) {
                    if (circulars.get(i).getId() == detailArticleId) {
                        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    }
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError e) {
                hideProgressWheel(true);
                flashMessage.setTitleText(e.getErrorTitle());
                flashMessage.setSubTitleText(e.getErrorSummary());
                flashMessage.setReTryButtonText("Try again");
                // Retry hides the flash first so it does not stay over the list while the new load
                // runs.
                flashMessage.setOnButtonClickListener(flash -> {
                    flashMessage.hide(true);
                    loadFromServer();
                });
                flashMessage.present();
            }
        }, type);
        request.addParam("type", type);
        request.addParam("children", Student.getAllStudentForAPI());
        request.setForceRequest(true);
        request.fire();
    }

    /** Asks for the answer its acknowledgement type wants, then sends it. */
    private void answer(Circular circular) {
        Acknowledgement acknowledgement = circular.getAcknowledgement();
        ArrayList<CustomOptions> options = acknowledgement.getCustomOptions();
        String[] titles = new String[options.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = options.get(i).getTitle();
        }
        boolean[] checked = new boolean[titles.length];
        EditText reply = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(circular.getSubject())
                .setNegativeButton(R.string.cancel, null);
        switch (acknowledgement.getType()) {
            case CUSTOM_OPTIONS_SINGLE:
                // The -1 preselects nothing; clearing the array before setting one entry keeps
                // exactly one option true.
                builder.setSingleChoiceItems(titles, -1, (dialog, which) -> {
                    java.util.Arrays.fill(checked, false);
                    checked[which] = true;
                });
                break;
            case CUSTOM_OPTIONS_MULTIPLE:
                builder.setMultiChoiceItems(titles, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
                break;
            case REPLY:
                builder.setView(reply);
                break;
            // Types other than the three named ones just ask for a plain confirmation, with no
            // options and no text.
            default:
                builder.setMessage("Acknowledge that you have read this?");
        }
        // The dialog closes on OK even when the toast rejects the answer, so the parent must tap
        // the row's button again.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            ArrayList<CustomOptions> chosen = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) chosen.add(options.get(i));
            }
            String remarks = reply.getText().toString().trim();
            // && binds tighter than ||: it rejects when options exist but none is chosen, or when
            // a reply is empty. A plain acknowledgement with no options passes with an empty
            // choice and empty remarks.
            if (!options.isEmpty() && chosen.isEmpty() || acknowledgement.getType() == Acknowledgement.Type.REPLY && remarks.isEmpty()) {
                Toast.makeText(this, "Nothing was chosen", Toast.LENGTH_SHORT).show();
            } else {
                send(circular, chosen, remarks);
            }
        }).show();
    }

    /**
     * Posts the answer for all children; on success it shows the server's message and refreshes
     * only this item, on failure it shows an alert and leaves the row as it was.
     */
    private void send(Circular circular, ArrayList<CustomOptions> chosen, String remarks) {
        showProgressWheel();
        SendStudentReplyRequest request = new SendStudentReplyRequest(this, new RPCRequest.OnResponseListener<String>() {
            @Override
            public void onSuccessResponse(RPCRequest request, String message) {
                hideProgressWheel(true);
                Toast.makeText(CircularDetailTimelineViewActivity.this, message, Toast.LENGTH_SHORT).show();
                reload(circular);
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError e) {
                hideProgressWheel(true);
                showAlert(e.getErrorSummary(), e.getErrorTitle());
            }
        });
        request.addParam("children", Student.getAllStudentForAcknowledge(circular, chosen, remarks));
        request.fire();
    }

    /** Shows the server's copy of one item, with the answer it keeps. */
    private void reload(Circular circular) {
        CircularDetailsRequest request = new CircularDetailsRequest(this, new RPCRequest.OnResponseListener<Circular>() {
            @Override
            public void onSuccessResponse(RPCRequest request, Circular fresh) {
                int position = circulars.indexOf(circular);
                if (fresh != null && position >= 0) {
                    // Keeps the student names the old row showed, since a copy built from JSON
                    // starts with no students.
                    fresh.students.addAll(circular.students);
                    circulars.set(position, fresh);
                    list.getAdapter().notifyItemChanged(position);
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError e) {
                showAlert(e.getErrorSummary(), e.getErrorTitle());
            }
        }, type);
        // Uses the single-item method name instead of the request's own one.
        request.setMethod("getCircularDetails");
        request.addParam("id", circular.getId());
        request.fire();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with an empty menu for other types shows no options menu entries.
        if ("diary".equals(type)) {
            getMenuInflater().inflate(R.menu.circular_timeline, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the work status entry is handled here; the home button and others go to the base
        // class.
        if (item.getItemId() != R.id.work_status) {
            return super.onOptionsItemSelected(item);
        }
        new WorkStatusRequest(this, new RPCRequest.OnResponseListener<String>() {
            @Override
            public void onSuccessResponse(RPCRequest request, String html) {
                WebView page = new WebView(CircularDetailTimelineViewActivity.this);
                // With no base URL, the HTML must carry absolute links for any images or styles it
                // uses.
                page.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
                new AlertDialog.Builder(CircularDetailTimelineViewActivity.this).setTitle(item.getTitle())
                        .setView(page).setPositiveButton(R.string.ok, null).show();
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError e) {
                showAlert(e.getErrorSummary(), e.getErrorTitle());
            }
        }).fire();
        return true;
    }

    /**
     * A reply shows the stored remarks; otherwise it lists the titles of options whose ids are in
     * the selected list, in the acknowledgement's option order. With options 1 "Yes" and 2 "No"
     * and selection [2] it returns "Acknowledged: No"; with no match it returns "Acknowledged".
     */
    private static String answerOf(Circular circular) {
        if (circular.getAcknowledgement().getType() == Acknowledgement.Type.REPLY) {
            return "Your reply: " + circular.getRemarks();
        }
        ArrayList<String> titles = new ArrayList<>();
        for (CustomOptions option : circular.getAcknowledgement().getCustomOptions()) {
            if (circular.getSelectedOptions().contains(option.getId())) titles.add(option.getTitle());
        }
        return titles.isEmpty() ? "Acknowledged" : "Acknowledged: " + TextUtils.join(", ", titles);
    }

    /**
     * Binds each row from the activity's circulars list, and shows either the recorded answer or a
     * button to answer, depending on the acknowledged flag.
     */
    class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_timeline_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Circular circular = circulars.get(position);
            holder.from.setText(circular.getSender());
            holder.subject.setText(circular.getSubject());
            // The message is HTML from the server and is rendered as styled text, not shown as raw
            // markup.
            holder.message.setText(Html.fromHtml(circular.getMessage()));
            // An item whose date failed to parse shows the epoch in the device's time zone.
            holder.time.setText(DateFormat.format("dd MMM yyyy, h:mm a", circular.getCreatedDate()));
            ArrayList<String> names = new ArrayList<>();
            for (Student student : circular.students) {
                // Null entries are skipped, so a missing student does not add an empty name.
                if (student != null) names.add(student.getName());
            }
            holder.students.setText(TextUtils.join(", ", names));
            holder.attachments.setData(circular.getAttachments());
            Acknowledgement acknowledgement = circular.getAcknowledgement();
            // Both the answer text and the button stay hidden when there is no acknowledgement
            // type; when there is one, the acknowledged flag picks exactly one of them.
            boolean answerable = acknowledgement != null && acknowledgement.getType() != null;
            holder.answer.setVisibility(answerable && circular.isAcknowledged() ? View.VISIBLE : View.GONE);
            holder.acknowledge.setVisibility(answerable && !circular.isAcknowledged() ? View.VISIBLE : View.GONE);
            if (answerable) {
                holder.answer.setText(answerOf(circular));
                holder.acknowledge.setText(acknowledgement.getType() == Acknowledgement.Type.REPLY ? "Reply" : "Acknowledge");
                // Set only when answerable; a recycled row may keep an old listener, but its
                // button is hidden then.
                holder.acknowledge.setOnClickListener(v -> answer(circular));
            }
        }

        @Override
        public int getItemCount() {
            return circulars.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView from, subject, message, time, students, answer;
            final Button acknowledge;
            /**
             * Each row owns its own attachments adapter, and its data is replaced on every bind.
             */
            final AttachmentsListAdapter attachments = new AttachmentsListAdapter(CircularDetailTimelineViewActivity.this);

            Holder(View view) {
                super(view);
                from = view.findViewById(R.id.from);
                subject = view.findViewById(R.id.subject);
                message = view.findViewById(R.id.message);
                time = view.findViewById(R.id.time);
                students = view.findViewById(R.id.students);
                answer = view.findViewById(R.id.answer);
                acknowledge = view.findViewById(R.id.acknowledge);
                RecyclerView attachmentsList = view.findViewById(R.id.attachments_list);
                attachmentsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
                attachmentsList.setAdapter(attachments);
            }
        }
    }
}
