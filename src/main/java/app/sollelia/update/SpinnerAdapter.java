/*
 * Shows a list of Server rows, each with a radio button, and keeps at most one row checked across
 * recycled views. The servers' selected flags are the model. lastChecked is the button currently
 * showing the checked row, so a new tap can uncheck it without a full rebind. lastCheckedPos is
 * the list entry whose flag must be cleared. After each tap, the listener receives the position of
 * the checked row.
 */
package app.sollelia.update;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import app.sollelia.R;
import app.sollelia.databinding.ItemAppSpinnerBinding;

import java.util.List;

public class SpinnerAdapter extends RecyclerView.Adapter<SpinnerAdapter.ViewHolder> {
    private List<Server> mServerList;
    private SpinnerItemCheckListener spinnerItemCheckListener;
    /**
     * The checked row's button, while it shows that row, and the row's position.
     */
    private RadioButton lastChecked = null;
    private int lastCheckedPos = 0;

    public SpinnerAdapter(List<Server> serverList, SpinnerItemCheckListener spinnerItemCheckListener) {
        lastCheckedPos = 0;
        this.mServerList = serverList;
        this.spinnerItemCheckListener = spinnerItemCheckListener;
    }

    public void addItems(List<Server> serverList) {
        this.mServerList = serverList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        ItemAppSpinnerBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_app_spinner, viewGroup, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        Server dataBean = mServerList.get(i);
        viewHolder.mBinding.setAttribute(dataBean);
        // The checked state comes from the model on each bind, since a recycled holder still shows
        // its previous row's state.
        viewHolder.mBinding.rbAttribute.setChecked(mServerList.get(i).isSelected());
        // The position is stored on the button so the click listener can tell which row was
        // tapped.
        viewHolder.mBinding.rbAttribute.setTag(i);

        if (mServerList.get(i).isSelected() && viewHolder.mBinding.rbAttribute.isChecked()) {
            lastChecked = viewHolder.mBinding.rbAttribute;
            lastCheckedPos = i;
        } else if (lastChecked == viewHolder.mBinding.rbAttribute) {
            // The checked row's button now shows another row; the model still marks the checked row.
            lastChecked = null;
        }

        viewHolder.mBinding.rbAttribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                int curPos = (Integer) rb.getTag();

                if (rb.isChecked()) {
                    if (lastChecked != null) {
                        if (rb == lastChecked) {
                            // Tapping the button that is already checked returns early, so the
                            // model and the listener see no change.
                            return;
                        }
                        // deselect the previous selection
                        lastChecked.setChecked(false);
                    }
                    // Clears the previous entry's flag even when its button is off screen and
                    // lastChecked is null; before any tap, this is position 0. Example with rows 0
                    // to 4 and row 2 checked: tapping row 4 clears row 2's flag, sets
                    // lastCheckedPos to 4, and then sets row 4's flag.
                    mServerList.get(lastCheckedPos).setSelected(false);
                    lastChecked = rb;
                    lastCheckedPos = curPos;
                }
                else
                    lastChecked = null;

                mServerList.get(curPos).setSelected(rb.isChecked());
                if (spinnerItemCheckListener != null)
                    spinnerItemCheckListener.onCheckChange(lastCheckedPos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mServerList == null ? 0 : mServerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ItemAppSpinnerBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
