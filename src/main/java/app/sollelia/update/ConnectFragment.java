/*
 * Drives a VPN connect screen: it restores the cached account, server choice and connection flag
 * from UserPreferences, then keeps them current from three sources. These are a Firebase listener
 * on "Servers", a listener on the account's session DeviceId node, and a REST call for the
 * remaining days. Tapping the connect button sends a login request. If the account is active with
 * days left, the code writes this device's ANDROID_ID into the session node, then finds or creates
 * a VpnProfile and hands its UUID to GrantPermissionsActivity. State reports from VPNConnector
 * flow into connecting(), connected() and disconnected(), which update the status text, the button
 * image and the persisted "pre_is_connected" flag. Listeners added in onActivityCreated are
 * removed in onDestroyView.
 */
package app.sollelia.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.sollelia.ConnectionEditorActivity;
import app.sollelia.R;
import app.sollelia.VpnProfile;
import app.sollelia.api.GrantPermissionsActivity;
import app.sollelia.core.FragCache;
import app.sollelia.core.OpenVpnService;
import app.sollelia.core.ProfileManager;
import app.sollelia.core.VPNConnector;
import app.sollelia.databinding.FragmentConnectBinding;
import app.sollelia.fragments.FeedbackFragment;
import app.sollelia.update.models.ApiResponse;
import app.sollelia.update.network.RestClient;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves both clickable views registered in onViewCreated and tells them apart by view
 * id.
 */
public class ConnectFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = ConnectFragment.class.getSimpleName();
    /**
     * Taken from the container in onCreateView; handleNewVPNEntry reads preferences through it
     * instead of through getActivity().
     */
    private Context mContext = null;

    /**
     * Null until onCreateView inflates it; every UI change in this class goes through this
     * binding.
     */
    public FragmentConnectBinding mBinding;
    /**
     * Non-null only while the add-profile dialog exists; the dismiss listener and onPause both
     * reset it to null.
     */
    private AlertDialog mDialog;
    /**
     * Created in onCreateView and unbound in onDestroyView, so its life matches the view's.
     */
    private VPNConnector mConn;
    private EditText mDialogEntry;

    /**
     * The server fields mirror the selected server. getServers fills them for position 0 and
     * showServerDialog for a picked row, and both save them under the matching "pre_" keys.
     */
    private String mServerName = null;
    private int mServerIcon;
    private String mServerIp = null;
    private String mUserName = null;
    private String mPassword = null;
    /**
     * Index into serverList. A value of 0 lets each Servers snapshot replace the selection with
     * the first default server.
     */
    private int mServerPosition = 0;
    /**
     * Local copy of "pre_is_connected"; only connecting(), connected() and disconnected() change
     * it, and onClick reads it to choose between disconnecting and logging in.
     */
    private boolean isConnected = false;
    /**
     * Shared by the three REST methods; each assignment replaces the reference, and an earlier
     * call still delivers to its own callback.
     */
    Call<ApiResponse> apiCall;
    private Boolean mIsActive = false;
    private int mDaysLeft = 0;
    /**
     * Firebase user name and password restored from preferences; the user name also keys the
     * session node and the REST requests.
     */
    private String mUserNameFireBase = null;
    private String mPasswordFireBase = null;
    private int mRemainingDays = 0;
    private int mTotalDays;
    private String mUUID = null;

    /**
     * Cleared and refilled on every Servers snapshot; SpinnerDialogFragment receives this same
     * list object.
     */
    final List<Server> serverList = new ArrayList<>();

    List<VpnProfile> allvpn = null;
    /**
     * This device's ANDROID_ID. It is written to the session node on login and compared with that
     * node's value; getLeftDays overwrites it with the database copy.
     */
    private String mDeviceId = "";
    /**
     * Listener handles are kept so that getServers and onDestroyView can remove exactly the
     * listeners they added.
     */
    private ValueEventListener mServersListener;
    private ValueEventListener mDeviceIdListener;

    /**
     * Both references are resolved when the fragment object is built, before any lifecycle
     * callback runs.
     */
    final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    final DatabaseReference sessionRef = rootRef.child("Session");

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    public ConnectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // container.getContext() needs a non-null container, so this fragment must be added into a
        // view group.
        mContext = container.getContext();
        mDeviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The anonymous subclass routes service state codes to the UI handlers: 4 to connecting(),
        // 5 to connected() and 6 to disconnected(). Any other code leaves the screen unchanged.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                // Reads the state from mConn.service rather than from the service parameter passed
                // in.
                if (mConn.service.getConnectionState() == 4) {
                    connecting();
                } else if (mConn.service.getConnectionState() == 5) {
                    connected();
                } else if (mConn.service.getConnectionState() == 6) {
                    disconnected();
                }
            }
        };
        // The root is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_connect, container, false);
        return mBinding.getRoot();
    }

    private void connecting() {
        // Any exception is printed and swallowed so that a failed view or preference update does
        // not escape into the VPNConnector callback.
        try {
            mBinding.tvStatus.setText("Connecting...");
            isConnected = false;
            // Persisted so that onActivityCreated restores the same flag when the view is rebuilt.
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connected() {
        try {
            // Only connected() and disconnected() change the button background; connecting()
            // changes the text alone.
            mBinding.ivConnectDesConnect.setBackgroundResource(R.drawable.conneted_button);
            mBinding.tvStatus.setText("Connected");
            isConnected = true;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnected() {
        try {
            // The service is stopped first when bound. With no bound service, the text, image and
            // flag are still reset, so this also works as a plain UI reset.
            if (mConn.service != null)
                mConn.service.stopVPN();
            mBinding.tvStatus.setText("Disconnected");
            mBinding.ivConnectDesConnect.setBackgroundResource(R.drawable.disconnected_btn);
            isConnected = false;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two listeners registered here are the ids handled by the switch in onClick.
        mBinding.flServer.setOnClickListener(this);
        mBinding.ivConnectDesConnect.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores cached state; a missing key gives "" for credentials, "Select Server" for the
        // name and 0 for the position and day count.
        mUUID = UserPreferences.getInstance(getActivity()).getString("pre_uuid", "");
        mUserNameFireBase = UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", "");
        mPasswordFireBase = UserPreferences.getInstance(getActivity()).getString("pre_password_firebase", "");
        mRemainingDays = UserPreferences.getInstance(getActivity()).getInteger("pre_remaining_days", 0);
        mIsActive = UserPreferences.getInstance(getActivity()).getBoolean("pre_is_active", false);
        mPassword = UserPreferences.getInstance(getActivity()).getString("pre_password", "");
        mServerName = UserPreferences.getInstance(getActivity()).getString("pre_server_name", "Select Server");
        mServerIcon = UserPreferences.getInstance(getActivity()).getInteger("pre_server_icon", 0);
        mServerPosition = UserPreferences.getInstance(getActivity()).getInteger("pre_server_position", 0);
        isConnected = UserPreferences.getInstance(getActivity()).getBoolean("pre_is_connected", false);

        mBinding.tvServerName.setText(mServerName);
        mBinding.tvRemainingDays.setText(Integer.toString(mRemainingDays));
        ImageLoader.load(mServerIcon, mBinding.ivServerLogo);
        String mLastPulledCreatedDate = UserPreferences.getInstance(getActivity()).getString("pre_created_date", "0");
        String mLastPulledExpiryDate = UserPreferences.getInstance(getActivity()).getString("pre_expiry_date", "0");
        // Starts from the cached day count until a fresh value is computed.
        mDaysLeft = mRemainingDays;
        boolean mIsReconnect = UserPreferences.getInstance(getActivity()).getBoolean("pre_reconnect", false);
        // These run after the credentials above are loaded, because the Servers handling, the
        // remaining-days request and the session path all depend on the restored fields.
        getServers();
        getRemainingDays();

        // The key is Util.toDatabaseKey of the user name; onClick and onDestroyView build the same
        // path, so they write to and detach from this exact node.
        BindDeviceId(sessionRef.child(Util.toDatabaseKey(mUserNameFireBase)).child("DeviceId"));
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(getActivity());

        // onActivityCreated restores the flag but not the status text or button, so the connected
        // look is reapplied here.
        if (isConnected) {
            connected();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftKeyboard(getActivity());
        // Open dialog text is stashed in FragCache under "VPNProfileList"/"mDialogEntry" before
        // the dialog is dismissed; with no dialog, the entry is set to null.
        if (mDialog != null) {
            FragCache.put("VPNProfileList", "mDialogEntry", mDialogEntry.getText().toString());
            mDialog.dismiss();
            mDialog = null;
        } else {
            FragCache.put("VPNProfileList", "mDialogEntry", null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding and removing both listeners before super stops later callbacks from touching
        // this destroyed view's binding.
        mConn.unbind();
        rootRef.child("Servers").removeEventListener(mServersListener);
        sessionRef.child(Util.toDatabaseKey(mUserNameFireBase)).child("DeviceId").removeEventListener(mDeviceIdListener);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivConnectDesConnect:
                // When connected, a tap disconnects locally; otherwise it starts the login request
                // below.
                if (isConnected) {
                    disconnected();
                } else {
                    apiCall = RestClient.getInstance().getApiServices().requestForLoginAPI(mUserNameFireBase, mPasswordFireBase);
                    apiCall.enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                            // Retrofit may deliver after the fragment is detached; without this
                            // check, getActivity() and getString() would have no host to use.
                            if (!isAdded())
                                return;
                            if (response.isSuccessful()) {
                                ApiResponse mData = response.body();
                                // Both checks must pass. For example, an active account with
                                // leftDays 0 shows the expired toast and does not connect.
                                if (mData.getisActive()) {
                                    if (mData.getleftDays() > 0) {
                                        // Claims the session before connecting. Other devices
                                        // listening through BindDeviceId see a different id and
                                        // disconnect, while this device's own listener sees a
                                        // matching id.
                                        sessionRef.child(Util.toDatabaseKey(mUserNameFireBase)).child("DeviceId").setValue(mDeviceId);
                                        handleNewVPNEntry();
                                    } else {
                                        Util.showToastMsg(getActivity(),getString(R.string.account_expired));
                                    }
                                } else {
                                    Util.showToastMsg(getActivity(),getString(R.string.account_deactivated));
                                }
                            } else {
                                Util.showToastMsg(getActivity(),"Response failed.");
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            if (!isAdded())
                                return;
                            Util.showToastMsg(getActivity(),"Response failed.");
                        }
                    });


                }
                break;
            case R.id.flServer:
                // With an empty list, the Servers listener is re-registered instead of opening the
                // dialog; a later tap, after data arrives, shows the picker.
                if (serverList.size() == 0) {
                    getServers();
                } else {
                    showServerDialog();
                }
                break;
        }
    }

    private void BindDeviceId(DatabaseReference m_Ref) {
        // Firebase calls this once with the current value and again on each change. A value
        // differing from mDeviceId disconnects only while connected; a missing node or a
        // disconnected state does nothing.
        mDeviceIdListener = m_Ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (!mDeviceId.equals(dataSnapshot.getValue().toString())) {
                        if (isConnected) {
                            Util.showToastMsg(getActivity(),"Connected from another device, disconnecting you! ");
                            disconnected();
                        }
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void logoutUser() {
        // These three keys are reset at once; the login flag, the disconnect and finishing the
        // activity follow 500 ms later through a Handler on the calling thread's looper.
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", false);
        UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", false);
        UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserPreferences.getInstance(getActivity()).saveBoolean("pre_user_is_login", false);
                disconnected();
                RegistrationActivity.getInstance(getContext());
                getActivity().finish();
            }
        }, 500);
    }
    private void getServers() {
        // Removing the old listener first keeps repeated calls, such as those from the server
        // button, from stacking listeners.
        if (mServersListener != null)
            rootRef.child("Servers").removeEventListener(mServersListener);
        mServersListener = rootRef.child("Servers").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                serverList.clear();
                // Profiles are cleared together with the list; handleNewVPNEntry creates a profile
                // again by server name when one is not found.
                ProfileManager.ClearProfiles();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        // Boolean.valueOf is true only for the text "true", ignoring case. A child
                        // with no isDefault value makes toString() throw, and the catch skips that
                        // entry.
                        boolean mIsDefault = Boolean.valueOf(snapshot.child("isDefault").getValue().toString());
                        if (mIsDefault) {
                            // String.valueOf turns a missing child into the text "null" rather
                            // than throwing.
                            String mServerNameStr = String.valueOf(snapshot.child("ServerName").getValue());
                            String strIcon = String.valueOf(snapshot.child("icon").getValue());
                            String mServerIpStr = String.valueOf(snapshot.child("Server").getValue());
                            String mUserNameStr = String.valueOf(snapshot.child("UserName").getValue());
                            String mServerPasswordStr = String.valueOf(snapshot.child("Password").getValue());
                            // Every listed server gets the same logo_circle drawable as its icon.
                            int mFinalIcon = R.drawable.logo_circle;
                            serverList.add(new Server(mServerNameStr, mFinalIcon, mServerIpStr, mUserNameStr, mServerPasswordStr, false));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Util.cancelProgressDialog();
                // Only a stored position of 0 adopts and persists the first default server; a
                // nonzero position keeps the selection restored from preferences.
                if (mServerPosition == 0) {
                    if (serverList.size() > 0) {
                        mServerName = serverList.get(0).getServerNameStr();
                        mServerIcon = serverList.get(0).getServerIcon();
                        mServerIp = serverList.get(0).getServerIp();
                        mUserName = serverList.get(0).getUserName();
                        mPassword = serverList.get(0).getServerPassword();

                        mBinding.tvServerName.setText(mServerName);
                        ImageLoader.load(serverList.get(0).getServerIcon(), mBinding.ivServerLogo);
                        UserPreferences.getInstance(getActivity()).saveString("pre_server_name", mServerName);
                        UserPreferences.getInstance(getActivity()).saveInteger("pre_server_icon", mServerIcon);
                        UserPreferences.getInstance(getActivity()).saveString("pre_server_ip", mServerIp);
                        UserPreferences.getInstance(getActivity()).saveString("pre_user_name", mUserName);
                        UserPreferences.getInstance(getActivity()).saveString("pre_password", mPassword);
                        UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", 0);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Relaunches the first profile in allvpn, but only when connected and the list has been
     * assigned.
     */
    private void updateStatus() {
        if (isConnected) {
            if (allvpn != null) {
                startVPN(allvpn.get(0));
            }

        }
    }

    private void showServerDialog() {
        // Shown through the activity's framework FragmentManager. The callback receives the index
        // of the picked row in serverList.
        SpinnerDialogFragment.getInstance(mServerPosition, serverList, new SpinnerItemCheckListener() {
            @Override
            public void onCheckChange(int position_selected) {
                String mPreServerName = UserPreferences.getInstance(getActivity()).getString("pre_server_name", "");
                // Choosing a server with a different name than the saved one disconnects first;
                // picking the same server keeps the current connection.
                if (!mPreServerName.equals(serverList.get(position_selected).getServerNameStr())) {
                    disconnected();
                }
                // The picked server becomes the selection in memory and in preferences, so
                // handleNewVPNEntry reads it on the next connect.
                mServerPosition = position_selected;
                mServerName = serverList.get(position_selected).getServerNameStr();
                mServerIcon = serverList.get(position_selected).getServerIcon();
                mServerIp = serverList.get(position_selected).getServerIp();
                mUserName = serverList.get(position_selected).getUserName();
                mPassword = serverList.get(position_selected).getServerPassword();

                mBinding.tvServerName.setText(mServerName);

                UserPreferences.getInstance(getActivity()).saveString("pre_server_name", mServerName);
                UserPreferences.getInstance(getActivity()).saveInteger("pre_server_icon", mServerIcon);
                UserPreferences.getInstance(getActivity()).saveString("pre_server_ip", mServerIp);
                UserPreferences.getInstance(getActivity()).saveString("pre_user_name", mUserName);
                UserPreferences.getInstance(getActivity()).saveString("pre_password", mPassword);
                UserPreferences.getInstance(getActivity()).saveInteger("pre_server_position", position_selected);
                ImageLoader.load(mServerIcon, mBinding.ivServerLogo);

                mBinding.llServerName.setImageResource(R.drawable.server_option_bars);
            }
        }).show(getActivity().getFragmentManager(), "dialog");
    }

    private void showNotification() {
        // The notification text is fixed and is not computed from mDaysLeft or mRemainingDays.
        NotificationCompat.Builder m_Builder = new NotificationCompat.Builder(getActivity()).setSmallIcon(R.mipmap.logo_round).setContentTitle(getString(R
                .string.app)).setContentText("2 days left");
        Intent m_Intent = new Intent(getActivity(), SplashActivity.class);
        // Tapping the notification opens SplashActivity; FLAG_UPDATE_CURRENT updates an existing
        // matching PendingIntent instead of creating another.
        PendingIntent mContentIntent = PendingIntent.getActivity(getActivity(), 0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        m_Builder.setContentIntent(mContentIntent);
        NotificationManager m_NotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 means each post replaces the previous one.
        m_NotificationManager.notify(0, m_Builder.build());
    }

    private void getLeftDays() {
        DatabaseReference m_Ref = FirebaseDatabase.getInstance().getReference();
        // Listens on "Users"/<user name> using the raw name, not Util.toDatabaseKey, and the
        // listener handle is not kept.
        m_Ref.child("Users").child(mUserNameFireBase).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    String mDeviceIdCurrent = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    mDeviceId = dataSnapshot.child("deviceId").getValue(String.class);
                    // If isActive is missing, this stores null, and unboxing it in the check below
                    // throws; the catch then skips the remaining checks.
                    mIsActive = dataSnapshot.child("isActive").getValue(Boolean.class);
                    String strCreatedDate = String.valueOf(dataSnapshot.child("createDate").child("time").getValue());
                    String strExpiryDate = String.valueOf(dataSnapshot.child("expiryDate").child("time").getValue());
                    UserPreferences.getInstance(getActivity()).saveString("pre_created_date", strCreatedDate);
                    UserPreferences.getInstance(getActivity()).saveString("pre_expiry_date", strExpiryDate);
                    UserPreferences.getInstance(getActivity()).saveString("pre_device_id", mDeviceId);
                    // The day count comes from Util.getCountOfDays applied to the stored expiry
                    // time.
                    mDaysLeft = Util.getCountOfDays("", strExpiryDate);
                    // The checks go in order: an inactive account, a device id that differs from
                    // this device, and then a disconnected state or no days left each call
                    // disconnected(). Only a connected, matching, unexpired session is left alone.
                    if (!mIsActive) {
                        disconnected();
                    } else {
                        if (!mDeviceIdCurrent.equals(mDeviceId)) {
                            disconnected();
                        } else {
                            if (!isConnected || mDaysLeft <= 0) {
                                disconnected();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Intermediate dialog step 1
     */
    private void onAddProfileClicked(String profile) {

        // With no host activity, nothing is shown. The entry is prefilled with profile, and OK as
        // well as keyboard Done or Enter lead to handleNewVPNEntry.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View view = View.inflate(activity, R.layout.add_new_vpn, null);
            mDialogEntry = view.findViewById(R.id.entry);
            mDialogEntry.setText(profile);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.menu_add_profile).setMessage(R.string.add_profile_hostname_prompt).setView(view);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleNewVPNEntry();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);

            ((EditText) view.findViewById(R.id.entry)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the IME Done action or an Enter key-down. The event can be null for
                    // IME actions, hence the null check; returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                        handleNewVPNEntry();
                        return true;
                    }
                    return false;
                }
            });
            mDialog = builder.create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();

            // AlertDialog creates its buttons when shown, so the OK button is fetched only after
            // show().
            final Button okButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // OK starts disabled for an empty prefill and then follows the text length; for
            // example, clearing the field disables it again.
            okButton.setEnabled(!profile.equals(""));
            mDialogEntry.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    okButton.setEnabled(mDialogEntry.getText().length() != 0);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });
        }
    }

    /**
     * Intermediate dialog step 2
     */
    private void handleNewVPNEntry() {
        String mDeviceIdCurrent = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        mBinding.tvStatus.setText("Connecting...");
        // The server address and name come from preferences, falling back to the in-memory fields
        // when the keys are absent.
        String serverIp = UserPreferences.getInstance(mContext).getString("pre_server_ip", mServerIp);
        String serverName = UserPreferences.getInstance(mContext).getString("pre_server_name", mServerName);

        String trimmedProfile = serverIp.replaceAll("\\s", "");


        if (!trimmedProfile.equals("")) {
            FeedbackFragment.recordProfileAdd(getActivity());
            // An existing profile with the server name is reused; otherwise one is created from
            // the trimmed address under that name.
            VpnProfile vpnProfile = ProfileManager.getProfileByName(serverName);
            if (vpnProfile == null) {
                vpnProfile = ProfileManager.createWithName(trimmedProfile, serverName);
            }
            startVPN(vpnProfile);
        }
    }

    private void editVPN(VpnProfile profile) {
        String pkgName = getActivity().getPackageName();
        // Extra keys are prefixed with the package name, as in "<package>.profileUUID" and
        // "<package>.profileName".
        startActivity(new Intent(getActivity(), ConnectionEditorActivity.class)
                .putExtra(pkgName + ".profileUUID", profile.getUUID().toString()).putExtra(pkgName + ".profileName", profile.getName()));
    }

    private void startVPN(VpnProfile profile) {
        // GrantPermissionsActivity receives the profile as its UUID string under "<package>.UUID",
        // with action MAIN.
        Intent intent = new Intent(getActivity(), GrantPermissionsActivity.class);
        intent.putExtra(getActivity().getPackageName() + ".UUID", profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);

        startActivity(intent);
    }

    private void getRemainingDays() {
        String mDeviceIdCurrent = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Reads the user name from preferences rather than the mUserNameFireBase field.
        String mFireBaseId = UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", "");
        apiCall = RestClient.getInstance().getApiServices().requestForRemainingDays(mFireBaseId);
        apiCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                if (!isAdded())
                    return;
                // On success the count is saved and shown; an unsuccessful response or a failure
                // leaves the cached value in place.
                if (response.isSuccessful()) {
                    mRemainingDays = response.body().getleftDays();
                    UserPreferences.getInstance(getActivity()).saveInteger("pre_remaining_days", mRemainingDays);
                    mBinding.tvRemainingDays.setText(Integer.toString(mRemainingDays));
                    // Both comparisons together mean left days at or below zero; for example, -3
                    // shows the expired toast and disconnects.
                    if (response.body().getleftDays() == 0 || response.body().getleftDays() < 0) {
                        Util.showToastMsg(getActivity(),getString(R.string.account_expired));
                        disconnected();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
            }
        });
    }

    private void openWhatsapp() {
        try {
            // Opens a send-message URI for a fixed number. Without an app to handle it,
            // startActivity throws, and the catch prints the error.
            Uri uri = Uri.parse("whatsapp://send?phone=" + "15550100000");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void checkMultipleDevice() {
        final String currentDeviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String mFireBaseId = UserPreferences.getInstance(getActivity()).getString("pre_user_name_firebase", "");
        apiCall = RestClient.getInstance().getApiServices().requestDeviceId(mFireBaseId);
        apiCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded())
                    return;
                // A successful response whose device id is null, empty or different from this
                // device's shows a toast and starts logoutUser().
                if (response.isSuccessful()) {
                    ApiResponse mData = response.body();
                    if (mData.getDeviceID() == null || TextUtils.isEmpty(mData.getDeviceID())
                            || !currentDeviceID.equals(mData.getDeviceID())) {
                        Toast.makeText(getActivity(), "You are already logged in from another device", Toast.LENGTH_SHORT).show();
                        logoutUser();
                    }
                    // The progress dialog is cancelled on every branch that gets past the isAdded
                    // check.
                    Util.cancelProgressDialog();
                } else {
                    Util.cancelProgressDialog();
                    Toast.makeText(getActivity(), "Device Id response failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                Util.cancelProgressDialog();
                Toast.makeText(getActivity(), "Response Failed!", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
