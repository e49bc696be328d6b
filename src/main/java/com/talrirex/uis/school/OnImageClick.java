/*
 * Single-method listener that receives a Student; implementers decide the reaction.
 */
package com.talrirex.uis.school;

import com.talrirex.uis.modals.Student;

public interface OnImageClick {
    void onImageClick(Student student);
}
