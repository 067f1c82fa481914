package zenlatra.com.logictasks.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import zenlatra.com.logictasks.R;
import zenlatra.com.logictasks.preferences.Preference;

/**
 * Asks the user to rate the app. Rating opens the store page and disables the invitation;
 * "Later" only closes the dialog.
 */
public class DialogInvitation {

    public static void show(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.invitation_text)
                .setPositiveButton(R.string.invitation_rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogToStore.openMarket(context, DialogToStore.MARKET_URL);
                        Preference.getInstance().disableInvitation();
                    }
                })
                .setNegativeButton(R.string.words_app_later, null);
        builder.create().show();
    }
}
