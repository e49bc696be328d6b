/*
 * Shows the school's photo albums as a vertical list. onCreate wires a RecyclerView to
 * GalleryAdapterNew and calls loadFromServer, which shows the progress wheel and fires a
 * GalleryListRequest whose result comes back through the listener field. On success the album list
 * is pushed into the adapter, or a "No records found" flash message appears when the list is
 * empty. On error the list is cleared and the error's title and summary are shown, usually with a
 * retry button that calls loadFromServer again. fetchData is a separate path that builds Album
 * objects from an AppSync GraphQL query into the albums list.
 */
package com.talrirex.uis.gallery;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.amplify.generated.graphql.GetAllAlbumForSchoolQuery;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.aws.AppSyncClientFactory;
import com.talrirex.uis.circular.SpotLightImages;
import com.talrirex.uis.gallery.adapter.GalleryAdapter;
import com.talrirex.uis.gallery.adapter.GalleryAdapterNew;
import com.talrirex.uis.gallery.api.GalleryListRequest;
import com.talrirex.uis.gallery.model.Album;
import com.talrirex.uis.gallery.model.AlbumListData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.AppConfig;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.KinesisEventLog;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nonnull;

public class GalleryActivity extends BaseActivity {

    private GalleryAdapter mAdapter;
    private GalleryAdapterNew mAdapterNew;
    /**
     * Filled only by fetchData, holding only albums that have at least one image.
     */
    ArrayList<Album> albums = new ArrayList<>();
    private RecyclerView recyclerView;
    private FlashMessage flashMessage;
    private String TAG = getClass().getName();
    private ArrayList<Date> dates = new ArrayList<>();
    /**
     * Replaced wholesale by each successful RPC response, not appended to.
     */
    ArrayList<AlbumListData> albumsListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_layout);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getString(R.string.gallery_page_title));
        recyclerView = findViewById(R.id.recycler_view);

        mAdapterNew = new GalleryAdapterNew(this);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(mAdapterNew);

        // flashMessage is looked up before loadFromServer because the listener's empty and error
        // paths write to it.
        flashMessage = findViewById(R.id.flash_message);
        loadFromServer();

    }

    /**
     * Also called from the retry button; each call shows the wheel again and fires a fresh request
     * with the same listener.
     */
    private void loadFromServer() {
        showProgressWheel();
        GalleryListRequest request = new GalleryListRequest(this, listener);
        request.fire();

    }


    /**
     * Initialized as a field, so it exists before onCreate calls loadFromServer; both callbacks
     * end with the progress wheel hidden.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<AlbumListData>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<AlbumListData> albumList) {
            albumsListData = albumList;

            // An empty list leaves the adapter's previous data in place and only shows the
            // message.
            if (albumsListData.size() == 0) {
                flashMessage.setTitleText("No records found");
                flashMessage.present();
            } else {
                mAdapterNew.setData(albumsListData);
                mAdapterNew.notifyDataSetChanged();
            }
            hideProgressWheel(true);

        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {
            // Null clears the adapter, whose getItemCount treats null as zero rows; no notify call
            // follows here.
            mAdapterNew.setData(null);
            hideProgressWheel(true);
            flashMessage.setTitleText(e.getErrorTitle());
            flashMessage.setSubTitleText(e.getErrorSummary());

            // Error type 7 gets no retry button; any other type gets "Try again", which reloads
            // and then hides the message.
            if (e.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(message -> {
                    loadFromServer();
                    flashMessage.hide(true);

                });
            }
            flashMessage.present();

        }
    };

    /**
     * Uses CACHE_AND_NETWORK, so onResponse can run twice, first with cached data and then with
     * the network result; albums is cleared at the start of each call so the second reply replaces
     * the first instead of adding to it.
     */
    private void fetchData() {

        try {
            showProgressWheel();
            AppSyncClientFactory.getInstance(this)
                    .query(GetAllAlbumForSchoolQuery.builder().schoolId(AppConfig.getInstance().getSchoolCode()).build())
                    .responseFetcher(AppSyncResponseFetchers.CACHE_AND_NETWORK)
                    .enqueue(new GraphQLCall.Callback<GetAllAlbumForSchoolQuery.Data>() {

                        @Override
                        public void onResponse(@Nonnull Response<GetAllAlbumForSchoolQuery.Data> response) {
                            albums.clear();
                            for (GetAllAlbumForSchoolQuery.GetAllAlbumForSchool schoolList : response.data().getAllAlbumForSchool()) {
                                Album album = new Album(schoolList.albumName());
                                for (GetAllAlbumForSchoolQuery.Image images : schoolList.images()) {
                                    // Each image URL is the configured gallery base URL followed
                                    // by the server's relative file path.
                                    String imgUrl = AppConfig.getInstance().galleryBaseUrl() + images.filePath();
                                    SpotLightImages img = new SpotLightImages();
                                    img.setAttachmentFileUrl(imgUrl);
                                    album.addImage(img);
                                }
                                // Albums without images are dropped, so a result where every album
                                // is empty yields an empty list.
                                if (album.getImages().size() > 0)
                                    albums.add(album);
                            }

                            mAdapter.setData(albums);

                            // UI work is posted to the main thread because the GraphQL callback
                            // may arrive on a background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressWheel(true);
                                    // Update UI with your apollo data
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                            // Only a network reply triggers the not-found message, so an empty
                            // cached reply does not show it before the network answer arrives.
                            if (response.fromCache() == false && albums.size() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressWheel(true);
                                        flashMessage.setTitleText("");
                                        flashMessage.setSubTitleText("Not found any album");
                                        flashMessage.hideButton();
                                        flashMessage.present();
                                    }
                                });
                            }

                        }

                        // A query failure is shown the same way as an empty result, with the retry
                        // button hidden.
                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressWheel(true);
                                    flashMessage.setTitleText("");
                                    flashMessage.setSubTitleText("Not found any album");
                                    flashMessage.hideButton();
                                    flashMessage.present();
                                }
                            });
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown synchronously while building or enqueuing the query and
            // shows the same not-found message.
            hideProgressWheel(true);
            flashMessage.setTitleText("");
            flashMessage.setSubTitleText("Not found any album");
            flashMessage.hideButton();
            flashMessage.present();

        }

    }

    /**
     * Adds nothing to the base page info apart from a debug log line.
     */
    @Override
    public void addPageInfo(KinesisEventLog log) {
        super.addPageInfo(log);
        Log.d(TAG, "Inside kinesis module");
    }

}
