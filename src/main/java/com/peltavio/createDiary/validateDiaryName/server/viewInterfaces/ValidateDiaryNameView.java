/*
 * Callbacks of the diary-name check: the parsed reply on success, or a message, possibly null, on
 * failure.
 */
package com.peltavio.createDiary.validateDiaryName.server.viewInterfaces;

import com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper.ValidateDiaryResponse;

/**
 * Receives the answer of the diary-name check.
 */
public interface ValidateDiaryNameView {
    void onValidateDiaryNameSuccess(ValidateDiaryResponse validateDiaryResponse);

    void onValidateDiaryNameFailure(String message);
}
