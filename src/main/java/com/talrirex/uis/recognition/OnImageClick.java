package com.talrirex.uis.recognition;

import com.talrirex.uis.recognition.models.RecognitionImageModel;

/**
 * A tap on one image of a recognition.
 */
public interface OnImageClick {
    void OnImageClick(RecognitionImageModel recognitionImageModel);
}
