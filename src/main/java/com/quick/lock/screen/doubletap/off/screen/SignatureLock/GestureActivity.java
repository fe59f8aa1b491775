/*
 * Records or verifies the drawn letter gesture that serves as the lock's secret. In new mode, the
 * first drawing is saved to a temporary gesture file and the second must match it. The match is
 * then saved to the permanent file, its path is stored in preferences, and FINISH_OK goes back to
 * the caller. In change mode, the drawing must first match the stored file, after which the
 * activity switches into new mode. Matching loads a GestureLibrary from a path and accepts any
 * prediction scoring above 3.5. The activity also applies the selected theme background and asks
 * for external storage permission.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quick.lock.screen.doubletap.off.screen.R;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others.ThemeManager;

import java.io.File;
import java.util.ArrayList;

public class GestureActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {
    /**
     * Result code that SettingActivity's onActivityResult checks before it opens the PIN setup.
     */
    public static final int FINISH_OK = 13;
    /**
     * Extras key for the mode flag. onCreate reads it through getExtras(), so the launching intent
     * must carry an extras bundle.
     */
    public static final String IS_NEW_GESTURE = "NEW_GESTURE";
    private static final int REQ_STORAGE = 122;
    RelativeLayout backgroundContainer;
    private GestureLibrary gLibrary;
    private GestureOverlayView gestureOverlayView;
    private Gesture mGesture;
    /**
     * isNewSecAttempt is true between the first drawing of a new letter and its confirmation
     * drawing.
     */
    private boolean isNewGesture, isNewSecAttempt;
    private SharedPreferences sp;
    private TextView txtTitle;
    private final String tempGesture = "tempGesture";
    private final String orignalGesture = "myGesture";

    /**
     * Relative paths; inFilesDir resolves them under the app's internal files directory, for
     * example files/.gesturelockscreen/myGesture.
     */
    private final File mStoreFile = new File(".gesturelockscreen", orignalGesture);
    private final File mTempStoreFile = new File(".gesturelockscreen", tempGesture);
    /**
     * Path of the temporary file written by the first drawing; empty until that drawing is saved.
     */
    private String tempGesturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        gestureOverlayView = findViewById(R.id.myGestureView);
        txtTitle = findViewById(R.id.txtTitle);
        gestureOverlayView.addOnGesturePerformedListener(this);


        backgroundContainer = findViewById(R.id.activity_gesture);
        isNewGesture = getIntent().getExtras().getBoolean(IS_NEW_GESTURE);

         if(isNewGesture){
            txtTitle.setText("Draw Letter");
        }else{
            txtTitle.setText("Draw Current Letter");
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i("GestureActivity","Dir Created: "+ new File(Environment
                    .getExternalStorageDirectory() + "/.gesturelockscreen").mkdirs());
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_STORAGE);
        }

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Uses theme 1 when the user has never chosen one, so the background always gets a valid
        // resource.
        int themeId = sp.getInt(SetBackgroundActvity.KeySelectedTheme, 1);
        backgroundContainer.setBackgroundResource(ThemeManager.getThemeResId(themeId));
    }
    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_STORAGE:
                // grantResults can be empty if the request was interrupted; that case is treated
                // like a denial and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("GestureActivity","Dir Created: "+ new File(Environment
                            .getExternalStorageDirectory() + "/.gesturelockscreen").mkdirs());
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
        }
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // Keeps the overlay's current gesture in mGesture, which saveNewGesture checks for null
        // before writing.
        mGesture = overlay.getGesture();

        if (isNewGesture) {
            if (!isNewSecAttempt) {
                // Because the library is not loaded before adding, save() writes a file holding
                // only this drawing, so a retry replaces the earlier temporary gesture.
                tempGesturePath=saveNewGesture(mGesture, false);
                txtTitle.setText("Confirm Letter");
                isNewSecAttempt = true;
            } else {
                // The confirmation must be recognized against the temporary library written by the
                // first drawing.
                if(isGestureSame(mGesture,tempGesturePath)){
                    String storePath = saveNewGesture(mGesture, true );
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString(getString(R.string.keyPasswordFilePath), storePath);
                    // Clearing the first-time flag stops SettingActivity from launching this setup
                    // again on its next start.
                    editor.putBoolean(SettingActivity.keyIsFirstTime, false);
                    Log.i("GestureActivity",storePath);
                    editor.apply();
                    Toast.makeText(this, "Letter Saved", Toast.LENGTH_SHORT).show();
                    setResult(FINISH_OK);
                    finish();
                }else{
                    Toast.makeText(this, "Letter not match", Toast.LENGTH_SHORT).show();
                    txtTitle.setText("New Letter");
                    // A mismatch returns to the first-drawing step; the next drawing overwrites
                    // the temporary file.
                    isNewSecAttempt = false;
                }
            }

        } else {
            String savedPassword = sp.getString(getString(R.string.keyPasswordFilePath), "");
            // An empty path means no letter has ever been saved.
            if(savedPassword.equals("")){
                Toast.makeText(this, "Cannot find current password.", Toast.LENGTH_SHORT).show();
                finish();
            }

            if (isGestureSame(mGesture, savedPassword)) {
                // After a correct current letter, the next drawing follows the new-letter flow
                // from its first step, since isNewSecAttempt is still false.
                isNewGesture = true;
                txtTitle.setText("Draw New Letter");
            } else {
                txtTitle.setText("Wrong Letter");
                Toast.makeText(GestureActivity.this, "Draw again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads the library from the file on every call, so it always compares against what is on
     * disk. A missing file loads nothing and yields no predictions, so the result is false. For
     * example, a best score of 4.1 passes and 2.0 fails.
     */
    private boolean isGestureSame(Gesture gesture, String filePath) {
        gLibrary = GestureLibraries.fromFile(new File(filePath));
        gLibrary.load();

        ArrayList<Prediction> predictions = gLibrary.recognize(gesture);

        for (Prediction prediction : predictions) {
            if (prediction.score > 3.5) {
                return true;
            }
        }
        return false;
    }


    /**
     * Writes the gesture under the name "password" to the permanent file or "temp" to the
     * temporary file. It returns the file's path, or "" when mGesture is null and nothing is
     * written.
     */
    private String saveNewGesture(Gesture gesture, boolean isPassword) {
        GestureLibrary store;
        String path = "";
        if (mGesture != null) {
            if (isPassword) {
                File storeFile = inFilesDir(mStoreFile);
                store = GestureLibraries.fromFile(storeFile);
                store.addGesture("password", gesture);
                path = storeFile.getPath();

            } else {
                File tempStoreFile = inFilesDir(mTempStoreFile);
                store = GestureLibraries.fromFile(tempStoreFile);
                store.addGesture("temp", gesture);
                path = tempStoreFile.getPath();

            }
            store.save();
        }

        return path;
    }

    /**
     * Creates the parent folder so that GestureLibrary.save() can create the file inside it.
     */
    private File inFilesDir(File file) {
        File resolved = new File(getFilesDir(), file.getPath());
        resolved.getParentFile().mkdirs();
        return resolved;
    }
}
