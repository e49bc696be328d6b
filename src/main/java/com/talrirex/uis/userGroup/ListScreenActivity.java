/*
 * Base for simple list screens. Subclasses supply the request, a row of texts per item, and what a
 * tap does. Each onStart fires the request again and puts a fresh RowAdapter on the list. An empty
 * result shows a message without a button. An error shows a message whose button reruns the load.
 * Subclass fields that request() reads must be ready before onStart.
 */
package com.talrirex.uis.userGroup;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userGroup.adapters.RowAdapter;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

/** A list loaded from one request each time the screen starts, with a retry on error; a tap opens the row. */
public abstract class ListScreenActivity<T> extends BaseActivity {
    /**
     * Set up in onCreate; load() replaces its adapter on every successful reply.
     */
    protected RecyclerView listView;
    protected FlashMessage flashMessage;

    /**
     * Returns an unfired request with params set; load() passes in the listener and calls fire().
     */
    protected abstract RPCRequest request(RPCRequest.OnResponseListener<ArrayList<T>> listener);

    /**
     * Returns the texts RowAdapter shows for one item; subclasses here return two.
     */
    protected abstract String[] row(T item);

    /**
     * Called when a row is tapped; it may do nothing.
     */
    protected abstract void open(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_teacher_list_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        // The layout's refresh container is switched off; reloads come only from onStart or the
        // retry button.
        findViewById(R.id.refresh_layout).setEnabled(false);
        listView = findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        flashMessage = findViewById(R.id.flash_message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from a child screen refreshes the list and counts
        // such as unread.
        load();
    }

    private void load() {
        // Clears a message left by an earlier empty or failed load before asking again.
        flashMessage.hide(false);
        request(new RPCRequest.OnResponseListener<ArrayList<T>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<T> items) {
                // A new adapter each load replaces the old rows. RowAdapter hands the item back as
                // Object, hence the unchecked cast to T.
                listView.setAdapter(new RowAdapter<>(items, ListScreenActivity.this::row, item -> open((T) item)));
                // The empty text is always group_list_empty, whatever the subclass lists.
                if (items.isEmpty()) {
                    flashMessage.setTitleText(getString(R.string.group_list_empty));
                    flashMessage.hideButton();
                    flashMessage.present();
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
                // The retry label is a literal, not a string resource.
                flashMessage.setReTryButtonText("Try again");
                // Retry calls load() again, which first hides this message.
                flashMessage.setOnButtonClickListener(view -> load());
                flashMessage.present();
            }
        }).fire();
    }

    /**
     * Example: 5 gives "5 unread"; 0 or any negative count gives "".
     */
    protected static String unread(int count) {
        return count > 0 ? count + " unread" : "";
    }
}
