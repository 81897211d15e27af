/*
 * Signs a user in through a REST login call, records the device under that user in a Firebase
 * "Session" node, and stores the account state in UserPreferences before opening
 * NavigationActivity. A login tap first runs preValidation, which trims and caches the name and
 * password. It then runs requestLogin, which shows a progress dialog and enqueues the Retrofit
 * call. On an authorised response the Session entry is created or updated and ProceedLogin saves
 * the preferences. onActivityCreated reads the saved credentials back into the form.
 */
package app.sollelia.update;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.sollelia.R;
import app.sollelia.core.OpenVpnService;
import app.sollelia.core.VPNConnector;
import app.sollelia.databinding.FragmentLoginBinding;
import app.sollelia.update.models.ApiResponse;
import app.sollelia.update.models.Session;
import app.sollelia.update.network.RestClient;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment
        implements View.OnClickListener {

    public static final String TAG = LoginFragment.class.getSimpleName();
    private Context mContext = null;
    private String userNameStr = null;
    private String passwordStr = null;
    Call<ApiResponse> apiCall;

    /**
     * True while the password is shown as plain text. It starts false, which matches a masked
     * field.
     */
    private boolean isPassword = false;
    /**
     * Filled with Settings.Secure.ANDROID_ID in onViewCreated. It is then written to Firebase and,
     * only while pre_uuid is unset, to preferences.
     */
    private String mDeviceId = "";

    public FragmentLoginBinding mBinding;
    /**
     * Both references are built when the fields are initialised. Per-user entries sit under
     * Session, keyed by Util.toDatabaseKey(user name).
     */
    final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    final DatabaseReference sessionRef = rootRef.child("Session");
    private VPNConnector mConn;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    public LoginFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = container.getContext();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        // A connector is created on each onCreateView. Of the states it reports, only 6 does
        // anything: it calls disconnected(). States 4 and 5 match branches that are empty.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                if (mConn.service.getConnectionState() == 4) {

                } else if (mConn.service.getConnectionState() == 5) {

                } else if (mConn.service.getConnectionState() == 6) {
                    disconnected();
                }
            }
        };
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mBinding.btnLogin.setOnClickListener(this);
        mBinding.ibPassword.setOnClickListener(this);
        mDeviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The form is prefilled from the values ProceedLogin saves, or with "" when nothing has
        // been saved yet.
        mBinding.edtUserEmail.setText(UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", ""));
        mBinding.edtPassword.setText(UserPreferences.getInstance(getActivity()).getString("pre_password_firebase", ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // preValidation returns true when a field is missing, so true stops here. It has
                // to run before requestLogin because it sets userNameStr and passwordStr, which
                // the Firebase key and the saved preferences use.
                if (preValidation())
                    return;
                requestLogin();
                break;
            case R.id.ibPassword:
                showHidePassword();
                break;
        }
    }

    private void showHidePassword() {
        isPassword = !isPassword;

        // The first tap makes isPassword true and so takes the else branch, which shows plain
        // text. A second tap masks the field again. Both branches move the cursor back to the end
        // of the text.
        if (!isPassword) {
            mBinding.edtPassword.setTransformationMethod(new PasswordTransformationMethod());
            mBinding.ibPassword.setImageResource(R.drawable.visibility_off);
            mBinding.edtPassword.setSelection(mBinding.edtPassword.getText().length());
        } else {
            mBinding.edtPassword.setTransformationMethod(null);
            mBinding.ibPassword.setImageResource(R.drawable.visibility);
            mBinding.edtPassword.setSelection(mBinding.edtPassword.getText().length());
        }
    }

    private void requestLogin() {

        Util.showProgressDialog(getActivity(), "Please wait ..."); // init progress dialog
        // The request sends the raw field text, while Firebase and preferences use the trimmed
        // copies. A name typed as " bob " is sent with its spaces but stored as "bob".
        apiCall = RestClient.getInstance().getApiServices().requestForLoginAPI(mBinding.edtUserEmail.getText().toString(), mBinding.edtPassword.getText().toString());
        Settings.Secure.getString(this.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        apiCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                // The callback can arrive after the fragment is detached. Returning early avoids
                // toasts and preference writes without an activity.
                if (!isAdded())
                    return;

                if (response.isSuccessful()) {
                    // The dialog is cancelled before the isAuth check, so it closes whether or not
                    // the account is authorised.
                    Util.cancelProgressDialog();
                    if (response.body().getisAuth()) {
                        ApiResponse result_Response = response.body();
                        // This reads the entry once. An absent entry gets a new Session(mDeviceId,
                        // userNameStr). An existing entry only has its DeviceId child overwritten,
                        // so its other children stay as they were.
                        sessionRef.child(Util.toDatabaseKey(userNameStr)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    if (dataSnapshot.getValue() == null) {
                                        Session session = new Session(mDeviceId, userNameStr);
                                        sessionRef.child(Util.toDatabaseKey(userNameStr)).setValue(session);
                                    } else {
                                        sessionRef.child(Util.toDatabaseKey(userNameStr)).child("DeviceId").setValue(mDeviceId);
                                    }

                                    Settings.Secure.getString(getActivity().getContentResolver(),
                                            Settings.Secure.ANDROID_ID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        // ProceedLogin runs as soon as the listener is registered, without waiting
                        // for the Firebase read. Navigation therefore doesn't depend on the
                        // database answering.
                        ProceedLogin(result_Response);
                    } else {
                        Toast.makeText(getActivity(), "Please enter valid information!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response shows "Login Failed!", while a network or parsing failure
                    // in onFailure shows "Response Failed!".
                    Util.cancelProgressDialog();
                    Toast.makeText(getContext(), "Login Failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                Util.cancelProgressDialog();
                Toast.makeText(getContext(), "Response Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void BindDeviceId(DatabaseReference sessionRef) {
        sessionRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    mDeviceId.equals(dataSnapshot.getValue().toString());
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Resets the reconnect flag, the connected flag and the server position to 0. It then calls
     * disconnected() after a 500 ms delay on a new Handler.
     */
    private void logoutUser() {

        UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", false);
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", false);
        UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnected();
            }
        }, 500);
    }

    private void disconnected() {
        try {
            // service is null while the connector is not bound, and then only the preference is
            // cleared. Any exception is printed and not rethrown.
            if (mConn.service != null) {
                mConn.service.stopVPN();
            }
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both form fields, then saves the login flag, the trimmed credentials, the remaining
     * days and the active flag. For example, leftDays 30 is stored as pre_remaining_days 30.
     */
    private void ProceedLogin(ApiResponse result_Response) {

        Boolean isActive = result_Response.getisActive();
        int remainingDays = result_Response.getleftDays();

        mBinding.edtPassword.getText().toString();
        mBinding.edtUserEmail.getText().toString();

        mBinding.edtPassword.setText("");
        mBinding.edtUserEmail.setText("");
        String android_id = UserPreferences.getInstance(getActivity()).getString("pre_uuid", null);
        // pre_uuid is written only when it is absent, so later logins keep the first device id
        // that was stored.
        if (android_id == null) {
            UserPreferences.getInstance(getActivity()).saveString("pre_uuid", mDeviceId);
        }

        UserPreferences.getInstance(getActivity()).saveBoolean("pre_user_is_login", true);
        UserPreferences.getInstance(getActivity()).saveString("pre_user_name_firebase", userNameStr);
        UserPreferences.getInstance(getActivity()).saveString("pre_password_firebase", passwordStr);
        UserPreferences.getInstance(getActivity()).saveInteger("pre_remaining_days", remainingDays);
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_active", isActive);

        startActivity(new Intent(getActivity(), NavigationActivity.class));
    }

    /**
     * Returns true when the input is invalid. The name is checked first, so when both fields are
     * empty only the name field shows "Required". Whitespace-only input is trimmed to "" before
     * the Util check.
     */
    private boolean preValidation() {

        userNameStr = mBinding.edtUserEmail.getText().toString().trim();
        passwordStr = mBinding.edtPassword.getText().toString().trim();

        if (Util.isNullOrEmptyString(userNameStr)) {
            mBinding.edtUserEmail.setError("Required");
            return true;
        } else if (Util.isNullOrEmptyString(passwordStr)) {
            mBinding.edtPassword.setError("Required");
            return true;
        }

        return false;
    }
}
