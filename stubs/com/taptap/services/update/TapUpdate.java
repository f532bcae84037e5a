// Stand-in for the TapTap SDK's TapUpdate (host: the TapTap update service): a dialog that a new
// version is ready; Update opens this package's store page, Cancel calls onCancel.
package com.taptap.services.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class TapUpdate {
    public static void updateGame(final Activity activity, final TapUpdateCallback callback) {
        Log.d("TapUpdate", "updateGame");
        // Shows the dialog on every call without asking the update service, which the real
        // TapUpdate checks first.
        new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("A new version is ready.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
