/*
 * Shows one recognition entry passed in the intent: its title, HTML description, date and, when it
 * has images, a flipper with next and previous buttons. onCreate sets up the views and attaches
 * the flipper adapter, and bindView then fills them from the unwrapped model. Tapping a flipper
 * image starts ImagePreviewActivityNew with the model's images under the "image" key that activity
 * reads.
 */
package com.talrirex.uis.recognition;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.recognition.adapter.ImageViewFlipperAdapter;
import com.talrirex.uis.recognition.models.RecognitionImageModel;
import com.talrirex.uis.recognition.models.RecognitionModel;

import org.parceler.Parcels;

public class RecognitionDetailsActivity extends BaseActivity implements View.OnClickListener {

    private AdapterViewFlipper adapterViewFlipper;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView dateTextView;
    private View imageContainerView;
    private ImageViewFlipperAdapter mImageViewFlipperAdapter;
    private RecognitionModel mRecognitionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_details);
        enableBaseSpinner(false);ActionBarUtils.setActionBar(this,true);
        updateActionBar();
        setTitle("Recognition");
        adapterViewFlipper = (AdapterViewFlipper) findViewById(R.id.adapter_view_flipper);
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.description);
        dateTextView = (TextView) findViewById(R.id.date);
        ImageButton next_view = (ImageButton) findViewById(R.id.action_next);
        ImageButton previous_view= (ImageButton) findViewById(R.id.action_previous);
        imageContainerView= findViewById(R.id.image_view_card);
        // The adapter is attached while empty; bindView later gives it the image list.
        adapterViewFlipper.setAdapter(getImageViewFlipperAdapter());
        next_view.setOnClickListener(this);
        previous_view.setOnClickListener(this);
        // This local variable is not the field; the field is assigned only inside bindView, and
        // only when the model has images.
        RecognitionModel mRecognitionModel = Parcels.unwrap(getIntent().getParcelableExtra(
                RecognitionModel.PARCEL_KEY));
        // With no model in the extra, the views keep their layout defaults.
        if (mRecognitionModel != null) {
            bindView(mRecognitionModel);
        }
    }

    /**
     * Creates the adapter on the first call and returns the same instance after that, so onCreate
     * and bindView share one adapter.
     */
    ImageViewFlipperAdapter getImageViewFlipperAdapter() {
        if (mImageViewFlipperAdapter == null) {
            // Tapping an image opens the recognition's images in the preview.
            mImageViewFlipperAdapter = new ImageViewFlipperAdapter(this, new OnImageClick() {
                @Override
                public void OnImageClick(RecognitionImageModel recognitionImageModel) {
                    // Copies the field's image list into an ArrayList so Parceler can wrap it; the
                    // field is set by bindView only for models with images, which are also the
                    // only ones whose image card is shown.
                    startActivity(new android.content.Intent(RecognitionDetailsActivity.this, ImagePreviewActivityNew.class).putExtra("image",
                            Parcels.wrap(new java.util.ArrayList<com.talrirex.uis.circular.SpotLightImages>(mRecognitionModel.getImageList()))));
                }
            });


        }
        return mImageViewFlipperAdapter;
    }

    void bindView(RecognitionModel recognitionModel) {
        // An empty image list hides the image card, and the adapter keeps whatever data it had.
        if (recognitionModel.getImageList().size() > 0) {
            mRecognitionModel = recognitionModel;
            getImageViewFlipperAdapter().setData(recognitionModel.getImageList());
            imageContainerView.setVisibility(View.VISIBLE);
        } else {
            imageContainerView.setVisibility(View.GONE);
        }
        titleTextView.setText(recognitionModel.getTitle());
        // Html.fromHtml turns the description's markup into styled text before it is shown.
        descriptionTextView.setText(Html.fromHtml(recognitionModel.getDescription()));
        dateTextView.setText(recognitionModel.getDate());
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        if(v.getId()==R.id.action_next) {
            adapterViewFlipper.showNext();
        }else if(v.getId()==R.id.action_previous) {
            adapterViewFlipper.showPrevious();
        }
    }
}
