/*
 * Contract for requesting a user's mark sheet by school and academic year.
 */
package com.peltavio.marksModule.presenters;

public interface FinalMarkSheetPresenter {
    void fetchMarkSheet(long userId, long schoolId, int academicYearId);
}
