/*
 * Shows a translucent, full-window dialog listing servers in a SpinnerAdapter and reports the row
 * the user picks. getInstance stores the list, the listener and the starting position in static
 * fields, so they are shared by every instance and must be set through getInstance before the
 * dialog is shown. onActivityCreated gives the RecyclerView its adapter, scrolls to the stored
 * position and marks that server selected. A pick updates mPosition, forwards it to the caller,
 * then dismisses after 500 ms.
 */
package app.sollelia.update;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sollelia.R;

import java.util.List;

public class SpinnerDialogFragment  extends DialogFragment
        implements View.OnClickListener {
    public final static String TAG = SpinnerDialogFragment.class.getCanonicalName();
    private static List<Server> mServerList;
    private static SpinnerItemCheckListener spinnerItemCheckListener;
    private RecyclerView rvSpinner = null;
    private static int mPosition = -1;
    private SpinnerAdapter mSpinnerAdapter;

    public static SpinnerDialogFragment getInstance(int mPosition, List<Server> serverList, SpinnerItemCheckListener onSpinnerItemCheckListener) {
        SpinnerDialogFragment.mPosition = mPosition;
        SpinnerDialogFragment.mServerList = serverList;
        SpinnerDialogFragment.spinnerItemCheckListener = onSpinnerItemCheckListener;

        return new SpinnerDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title plus a translucent theme lets the layout cover the screen behind it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_spinner, container);

        // A tap on the root view, outside any child that takes the click, closes the dialog like a
        // touch outside.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        setCancelable(true);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvSpinner = view.findViewById(R.id.rvSpinner);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog and its window exist only once the activity is created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        rvSpinner.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mSpinnerAdapter = new SpinnerAdapter(mServerList, new SpinnerItemCheckListener() {
            @Override
            public void onCheckChange(int pos) {
                // Kept in step with the adapter's checked row before the caller is told.
                mPosition = pos;
                if (spinnerItemCheckListener != null)
                    spinnerItemCheckListener.onCheckChange(mPosition);
                // close the dialog shortly after the selection is shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },500);
            }
        });
        rvSpinner.setAdapter(mSpinnerAdapter);
        // Runs after the adapter is set so there are items to scroll to.
        smoothScroll();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void smoothScroll() {
        // A negative position, such as the default -1, means nothing is preselected: no scroll and
        // no flag set.
        if (mPosition < 0)
            return;
        rvSpinner.getLayoutManager().scrollToPosition(mPosition);
        // Marks the row before the rows are bound, so the adapter shows it checked and records it
        // as lastChecked; other rows' flags are not cleared here.
        mServerList.get(mPosition).setSelected(true);
    }
}
