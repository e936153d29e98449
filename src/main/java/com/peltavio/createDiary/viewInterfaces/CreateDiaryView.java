package com.peltavio.createDiary.viewInterfaces;

import com.peltavio.createDiary.model.response.core.CreateDiary;

/**
 * Receives the answer of the create-diary call.
 */
public interface CreateDiaryView {
    void onCreateDiaryViewSuccess(CreateDiary createDiary);

    void onCreateDiaryViewFailure(String failureResponse);
}
