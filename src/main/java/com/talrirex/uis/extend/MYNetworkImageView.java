/*
 * A Volley NetworkImageView subclass with no behaviour of its own; its three constructors forward
 * to the parent's, so it works from code and layout XML.
 */
package com.talrirex.uis.extend;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class MYNetworkImageView extends NetworkImageView {

    public MYNetworkImageView(Context context) {
        super(context);
    }

    public MYNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MYNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
