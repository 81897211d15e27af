/*
 * Shows a confirm dialog and returns the user's choice to the hosting activity. onAttach casts
 * that activity to OnInputSelected. onCreateView fills the message and action icon from the
 * arguments bundle. Each of the two buttons reports a fixed string through the callback and then
 * dismisses the dialog.
 */
package app.sollelia.update;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sollelia.R;
import app.sollelia.databinding.DialogConfirmBinding;

/**
 * This class confirms the input
 *
 */
public class ConfirmationFragment extends DialogFragment {

    private static final String TAG = "ConfirmDialog";
    private DialogConfirmBinding mBinding;
    private View mView;


    /**
     * Interface to send data to the parent Activity
     */
    public interface OnInputSelected{
        /**
         * Receives the literal "Cancel" from the cancel icon or "OK" from the action icon, before
         * the dialog is dismissed.
         */
        void dialogResponse(String dialogButtonResponse);
    }

    public OnInputSelected mOnInputSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_confirm, container, false);
        mView = mBinding.getRoot();

        Bundle mArgs = getArguments();
        //**************** Initialize
        int actionImage = 0;

        mBinding.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: closing dialog");
                mOnInputSelected.dialogResponse("Cancel");
                getDialog().dismiss();
            }
        });

        mBinding.ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: capturing input.");
                mOnInputSelected.dialogResponse("OK");
                getDialog().dismiss();
            }
        });


        //**************** Set Values
        mBinding.txtMessage.setText(mArgs.getString("Message"));
        // The arguments must carry the "Message" and "ActionImage" keys. "Logout" selects
        // login_btn and "Disconnect" selects menu_icon. Any other value leaves actionImage at 0,
        // and that 0 is passed to ImageLoader as is.
        if(mArgs.getString("ActionImage").equals("Logout")) {
            actionImage = R.drawable.login_btn;
        }else if(mArgs.getString("ActionImage").equals("Disconnect")) {
            actionImage = R.drawable.menu_icon;

        }

        ImageLoader.load(actionImage, mBinding.ivAction);

        return mView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The host activity must implement OnInputSelected. If it doesn't, the cast fails,
            // only a log line is written, and mOnInputSelected keeps its previous value.
            mOnInputSelected = (OnInputSelected) getActivity();
        }
        catch (ClassCastException e){
            Log.e(TAG, "onAttach: ClassCastException : " + e.getMessage() );
        }
    }


}
