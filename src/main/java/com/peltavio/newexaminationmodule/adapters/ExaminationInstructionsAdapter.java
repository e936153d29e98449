/*
 * Shows a list of instruction strings, one TextView row each, in list order.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;

import java.util.List;

/** One row per instruction of the exam. */
public class ExaminationInstructionsAdapter extends RecyclerView.Adapter<ExaminationInstructionsAdapter.MyViewHolder> {

    private final List<String> instructionsList;

    /**
     * The list is held by reference and must not be null, because getItemCount calls size() on it
     * directly; an empty list shows no rows.
     */
    public ExaminationInstructionsAdapter(List<String> instructionsList) {
        this.instructionsList = instructionsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.instructions_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtInstruction.setText(instructionsList.get(position));
    }

    @Override
    public int getItemCount() {
        return instructionsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtInstruction;

        public MyViewHolder(View view) {
            super(view);
            txtInstruction = view.findViewById(R.id.txtInstruction);
        }
    }
}
