package zenlatra.com.logictasks.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import zenlatra.com.logictasks.R;

/**
 * Shows the given message with a button to the app's store page. Nothing is marked as
 * purchased here.
 */
public class DialogToStore {

    static final String MARKET_URL = "market://details?id=zenlatra.com.logictasks";

    public static void show(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(R.string.to_store, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openMarket(context, MARKET_URL);
                    }
                })
                .setNegativeButton(R.string.words_app_later, null);
        builder.create().show();
    }

    /**
     * Opens a store link. On a device with no app for such links nothing happens.
     */
    static void openMarket(Context context, String marketUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            // No app on this device opens store links.
        }
    }
}
