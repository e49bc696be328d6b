package com.talrirex.uis.leaverequest;

import com.talrirex.uis.circular.SpotLightImages;

import java.util.ArrayList;

/**
 * Receives attachments picked for the form.
 */
public interface AttachmentListener {
    void addImages(ArrayList<SpotLightImages> images);
}
