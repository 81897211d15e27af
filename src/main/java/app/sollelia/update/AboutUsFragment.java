/*
 * Shows the about screen and turns taps into outside actions. onCreateView inflates the data-bound
 * layout, and onViewCreated then routes four views to onClick, which is the only handler. By view
 * id, onClick either sends the back action to the host activity, opens a web page, opens a mail
 * chooser, or opens a messaging app through a custom-scheme URI.
 */
package app.sollelia.update;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sollelia.R;
import app.sollelia.databinding.FragmentAboutUsBinding;

public class AboutUsFragment extends Fragment
        implements View.OnClickListener {

    public static final String TAG = AboutUsFragment.class.getSimpleName();

    private Context mContext = null;

    private Handler handler = new Handler();
    public FragmentAboutUsBinding mBinding;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }


    public AboutUsFragment() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = container.getContext();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_about_us, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // These listeners use mBinding, so they only work after onCreateView has assigned it. The
        // fragment framework calls onCreateView before onViewCreated, which keeps that order.
        mBinding.btnLeft.setOnClickListener(this);
        mBinding.llWebSite.setOnClickListener(this);
        mBinding.llEmail.setOnClickListener(this);
        mBinding.llWhatsApp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                // The back button delegates to the host activity, so it behaves the same as the
                // system back key.
                getActivity().onBackPressed();
                break;
            case R.id.llWebSite:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://contact.example/")));
                break;
            case R.id.llEmail:
                sendEmail();
                break;
            case R.id.llWhatsApp:
                openWhatsapp();
                break;
        }
    }


    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The subject and body
        // extras are empty strings, so the user starts from a blank message.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@contact.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser's title comes from the app's R.string.app resource.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.app)));
    }

    private void openWhatsapp() {
        // startActivity throws when no installed app handles the custom send scheme. This catch
        // keeps that case from crashing the fragment and only prints the stack trace.
        try {

            String myNumber = "+00 000 000 0000";
            Uri uri = Uri.parse("whatsapp://send?phone=" + myNumber);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
