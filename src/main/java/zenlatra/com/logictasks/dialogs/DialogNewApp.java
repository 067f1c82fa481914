/*
 * Builds and shows an alert that invites the user to another app, with a "don't show again"
 * checkbox inflated into its body. The positive button opens the store page through DialogToStore
 * and always turns the invitation off in Preference. The negative button only dismisses the alert,
 * and turns the invitation off just when the checkbox is ticked.
 */
package zenlatra.com.logictasks.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import zenlatra.com.logictasks.R;
import zenlatra.com.logictasks.preferences.Preference;

public class DialogNewApp {

    private static final String MARKET_URL = "market://details?id=com.example.newapp";

    public static void show(final Context context) {
        View checkBoxView = LayoutInflater.from(context).inflate(R.layout.new_app_dialog_checkbox, null);
        final CheckBox cb = (CheckBox) checkBoxView.findViewById(R.id.dont_show_again_checkbox);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), back presses and outside taps cannot close the alert, so the
        // user must pick one of the two buttons. setIcon(0) leaves it without an icon.
        builder.setMessage(R.string.words_app_dialog_text)
                .setView(checkBoxView)
                .setCancelable(false)
                .setIcon(0)
                .setPositiveButton(R.string.words_app_view, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogToStore.openMarket(context, MARKET_URL);
                        Preference.getInstance().disableNewAppInvitation();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.words_app_later, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (cb.isChecked())
                            Preference.getInstance().disableNewAppInvitation();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
}
