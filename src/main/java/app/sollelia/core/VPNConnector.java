package app.sollelia.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to OpenVpnService and reports its state through onUpdate, on the main thread, once bound
 * and after each change. An activity's connector (isActivity) also takes the service's dialog off
 * that activity.
 */
public abstract class VPNConnector {
    public OpenVpnService service;
    private final Context mContext;
    private final boolean mIsActivity;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.addConnector(VPNConnector.this);
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public VPNConnector(Context context, boolean isActivity) {
        mContext = context;
        mIsActivity = isActivity;
        context.bindService(new Intent(context, OpenVpnService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        if (service != null) {
            service.removeConnector(this);
        }
        mContext.unbindService(mConnection);
    }

    public void stopActiveDialog() {
        if (mIsActivity && service != null) {
            service.stopActiveDialog();
        }
    }
}
