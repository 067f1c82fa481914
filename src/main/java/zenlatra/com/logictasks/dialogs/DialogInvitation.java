package zenlatra.com.logictasks.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import zenlatra.com.logictasks.R;
import zenlatra.com.logictasks.preferences.Preference;

/**
 * Asks the user to rate the app. Rating opens the store page and disables the invitation;
 * "Later" only closes the dialog.
 */
public class DialogInvitation {

    private static final String MARKET_URL = "market://details?id=zenlatra.com.logictasks";

    public static void show(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.invitation_text)
                .setPositiveButton(R.string.invitation_rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL)));
                        } catch (ActivityNotFoundException e) {
                            // No app on this device opens store links.
                        }
                        Preference.getInstance().disableInvitation();
                    }
                })
                .setNegativeButton(R.string.words_app_later, null);
        builder.create().show();
    }
}
