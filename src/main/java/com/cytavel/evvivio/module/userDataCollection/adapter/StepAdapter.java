package com.cytavel.evvivio.module.userDataCollection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.userDataCollection.model.StepItem;

import java.util.List;

/**
 * The horizontal time line above the onboarding pager: one numbered entry per step. A done step
 * shows a check mark, an open step is shown normally and a step not reached yet is dimmed.
 */
public class StepAdapter extends RecyclerView.Adapter<StepAdapter.StepHolder> {

    private Context context;
    private List<StepItem> steps;

    public StepAdapter(Context context, List<StepItem> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView stepView = new TextView(context);
        int padding = DensityUtil.dpToPx(12f);
        stepView.setPadding(padding, padding, padding, padding);
        stepView.setGravity(Gravity.CENTER);
        return new StepHolder(stepView);
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        StepItem step = steps.get(position);
        TextView stepView = (TextView) holder.itemView;
        stepView.setText((step.getStatus() == 0 ? "\u2713 " : (position + 1) + ". ") + step.getTitle());
        stepView.setSelected(step.getStatus() == 0);
        stepView.setAlpha(step.getStatus() == 2 ? 0.4f : 1f);
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        StepHolder(TextView itemView) {
            super(itemView);
        }
    }
}
