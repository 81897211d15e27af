/*
 * Provides static helpers shared by the screens: centered short toasts, showing and hiding the
 * soft keyboard, underlined text, database key conversion, a null-or-empty check, a network check
 * that warns the user, one app-wide progress dialog, and whole-day date differences. The progress
 * dialog lives in the static pDialog, so showProgressDialog, setMessage and cancelProgressDialog
 * all act on the most recently shown dialog. Both day counters reduce each instant to its calendar
 * date at local midnight before subtracting, so the time of day does not change the count.
 */
package app.sollelia.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * The dialog from the latest showProgressDialog call. It stays referenced after cancel, so
     * setMessage still reaches it.
     */
    public static  ProgressDialog pDialog;

    public static void showToastMsg(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void hideSoftKeyboard(Activity activity) {

        try {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // With no focused view there is no window token to pass, so the keyboard is left as it
            // is.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the signed number of calendar days from today to the timestamp's date, in the device
     * time zone. A time later today gives 0; any time yesterday gives -1.
     */
    public static int getRemainingDays(Long timeStamp) {

        Date c = Calendar.getInstance().getTime();
        Date toDate = new Date(timeStamp);

        int year,month,day;
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(c);
        year = mCalendar.get(Calendar.YEAR);
        month = mCalendar.get(Calendar.MONTH);
        day = mCalendar.get(Calendar.DAY_OF_MONTH);


        int ToYear, ToMonth,ToDay;
        Calendar mCalendar1 = Calendar.getInstance();
        mCalendar1.setTime(toDate);
        ToYear = mCalendar1.get(Calendar.YEAR);
        ToMonth = mCalendar1.get(Calendar.MONTH);
        ToDay = mCalendar1.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // clear drops the time fields and milliseconds so that set(year, month, day) yields local
        // midnight; without it, each calendar would keep the current time of day.
        calendar.clear();
        calendar2.clear();
        calendar.set(year, month, day);
        calendar2.set(ToYear, ToMonth, ToDay);

        // Rounding to whole days absorbs an hour of DST drift: 71 h / 24 = 2.96 becomes 3.
        return Math.round((calendar2.getTimeInMillis() - calendar.getTimeInMillis()) / (24f * 60 * 60 * 1000));
    }



    public static void showSoftKeyboard(Activity activity, EditText editText) {

        try {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is shown if no view in the activity has focus, even when editText is given.
            if (activity.getCurrentFocus() != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void underLineTextView(TextView tvText, String msg) {
        SpannableString content = new SpannableString(msg);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvText.setText(content);
    }

    /**
     * The database's path keys may not hold '.', so a user name such as an email address is kept
     * under a key with each '.' as ','.
     */
    public static String toDatabaseKey(String userName) {
        // Example: first.last becomes first,last. A null userName throws NullPointerException.
        return userName.replace('.', ',');
    }

    public static boolean isNullOrEmptyString(String txtStr) {
        if (txtStr == null)
            return true;

        // Only length is checked, so a string of spaces does not count as empty.
        if (txtStr.length() < 1)
            return true;

        return false;
    }

    public static boolean isNetworkAvailableWithMessage(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network. That case shows the toast and
            // returns false; an exception is logged and returns false without a toast.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                Util.showToastMsg(context, "The Internet connection\nappears to be offline.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static void showProgressDialog(Context context, String message){
        // Any dialog still showing is cancelled first, so pDialog always refers to the only one on
        // screen.
        cancelProgressDialog();
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(message);
        // Back does not close it; only cancelProgressDialog does.
        pDialog.setCancelable(false);
        pDialog.show();

    }

    public static void cancelProgressDialog(){
        if (pDialog != null && pDialog.isShowing()){
            pDialog.cancel();
        }
    }

    public static void setMessage(String message){
        if (pDialog != null){
            pDialog.setMessage(message);
        }
    }

    /**
     * Both arguments are epoch milliseconds as decimal text. Returns whole days from the created
     * date to the expiry date, using today when the created value is null or empty.
     * expireDateString is parsed before the try, so a value that is not a long throws
     * NumberFormatException to the caller.
     */
    public static int  getCountOfDays(String createdDateString, String expireDateString) {

        Calendar createdCal = Calendar.getInstance(Locale.ENGLISH);
        if (!isNullOrEmptyString(createdDateString)) {
            createdCal.setTimeInMillis(Long.parseLong(createdDateString));
            // Formatted to text here and parsed back below with the same pattern, so both dates go
            // through identical handling.
            createdDateString = DateFormat.format("dd-MM-yyyy hh:mm:ss", createdCal).toString();
        }

        Calendar endCal = Calendar.getInstance(Locale.ENGLISH);
        endCal.setTimeInMillis(Long.parseLong(expireDateString));
        expireDateString = DateFormat.format("dd-MM-yyyy hh:mm:ss", endCal).toString();

        try {
            SimpleDateFormat dates = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH);

            Date expireDate = null, createdDate = null, currentDate = null;
            try {
                expireDate = dates.parse(expireDateString);
                if (!isNullOrEmptyString(createdDateString)) {
                    createdDate = dates.parse(createdDateString);
                }
                //calculating current time of device
                currentDate = dates.parse(dates.format(new Date()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar mCalendar = Calendar.getInstance();
            // Example: created on 1 March with expiry on 31 March gives 30; with no created date
            // and today being 29 March, it gives 2.
            if (createdDate != null) {
                mCalendar.setTime(createdDate);
            } else {
                mCalendar.setTime(currentDate);
            }
            int year = mCalendar.get(Calendar.YEAR);
            int mMonth = mCalendar.get(Calendar.MONTH);
            int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);


            int ToYear, ToMonth, ToDay;
            Calendar mCalendar1 = Calendar.getInstance();
            mCalendar1.setTime(expireDate);
            ToYear = mCalendar1.get(Calendar.YEAR);
            ToMonth = mCalendar1.get(Calendar.MONTH);
            ToDay = mCalendar1.get(Calendar.DAY_OF_MONTH);

            Calendar calendar = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            calendar.clear();
            calendar2.clear();
            calendar.set(year, mMonth, mDay);
            calendar2.set(ToYear, ToMonth, ToDay);

            // The same midnight-to-midnight and rounding rule as getRemainingDays.
            return Math.round((calendar2.getTimeInMillis() - calendar.getTimeInMillis()) / (24f * 60 * 60 * 1000));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception inside the try, such as a null date reaching setTime after a failed parse,
        // gives 0.
        return 0;

    }

    /**
     * Returns the same fixed text whatever context is passed.
     */
    public static String loadingMessage(Context context) {
        return "Please Wait...";
    }


}
