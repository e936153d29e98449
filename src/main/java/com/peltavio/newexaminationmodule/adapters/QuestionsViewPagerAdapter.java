/*
 * Builds every QuestionsFragment up front, one per ExamQuestionsData in the given order, and
 * serves those same instances to the pager.
 */
package com.peltavio.newexaminationmodule.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.newexaminationmodule.fragments.QuestionsFragment;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;

import java.util.ArrayList;
import java.util.List;

/** One QuestionsFragment page per question; fragmentList holds the pages by position. */
public class QuestionsViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Public so other code can reach the fragment at a given position; its size is the page count.
     */
    public List<QuestionsFragment> fragmentList = new ArrayList<>();

    public QuestionsViewPagerAdapter(List<ExamQuestionsData> examQuestionsData, FragmentManager fragmentManager, TakeExamActivity takeExamActivity) {
        // Only the visible page is brought to RESUMED, and the other pages are held at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (ExamQuestionsData data : examQuestionsData) {
            fragmentList.add(QuestionsFragment.newInstance(data));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating a new one.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
