/*
 * Collects a four-digit PIN, entered twice, on the keypad of the shared lock screen layout. Digits
 * are appended to password while inputCount counts them, and Clear drops the last digit. OK needs
 * four digits: on the first try it stores the entry and asks again. On the second, it saves the
 * PIN under password_key if both entries match, or starts over if they differ.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quick.lock.screen.doubletap.off.screen.R;

public class SetPasswordActivity extends Activity {

    String password="";
    TextView passwordText;
    /**
     * Tracks the length of password and stays between 0 and 4.
     */
    int inputCount=0;

    private TextView txtTitle,txtSummery;
    private RelativeLayout keyboardContainer;
    private GestureOverlayView gestureOverlayView;
    /**
     * Same preference key string as SettingActivity.userPasswordKey.
     */
    private String userPasswordKey ="password_key";

    String confirmPassword1;
    String confirmPassword2;

    /**
     * True while the first copy of the PIN is being entered; false during the confirmation.
     */
    boolean isFirstTry=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        setUI();
    }

    private void setUI() {
        keyboardContainer=findViewById(R.id.keyboardContainer);
        keyboardContainer.setVisibility(View.VISIBLE);
        gestureOverlayView=findViewById(R.id.gestureViewLockSreen);
        // The layout also holds a gesture overlay; disabling it leaves the keypad as the only
        // input.
        gestureOverlayView.setEnabled(false);
        txtTitle=findViewById(R.id.txtTitleLock);
        passwordText=findViewById(R.id.textViewPassword);

        txtTitle.setText("Enter Password");
    }
    /**
     * Dispatches on the button's visible text, so changing a label in the layout changes what that
     * button does.
     */
    public void keypad_click(View view) {


        Button b = (Button) view;
        if(b.getText().toString().equals("Clear")){
            if(inputCount>0){
                if(inputCount==1){
                    password="";
                }
                else {

                 // Drops the last digit, so "123" becomes "12".
                 password = password.substring(0, (password.length() - 1));
                }

                inputCount--;
            }

            passwordText.setText(password);
            return;
        }



        if(b.getText().toString().equals("OK")) {
            // Since the digit count is capped at 4, OK only goes on with exactly four digits.
            if(inputCount<4){
                Toast.makeText(this, "Password must have 4 digits", Toast.LENGTH_SHORT).show();
                return;
            }
            if(isFirstTry){
                txtTitle.setText("Confirm Password");
                confirmPassword1=password;
                password="";
                inputCount=0;
                passwordText.setText(password);
                isFirstTry=false;

                return;
            }
            else
            {
                confirmPassword2=password;

                    // Matching entries are saved and the screen closes; otherwise both attempts
                    // are discarded below.
                    if(confirmPassword1.equals(confirmPassword2)){
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putString(userPasswordKey, confirmPassword1);
                        editor.apply();
                        Toast.makeText(this, "Password Saved", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                isFirstTry=true;
                password="";
                inputCount=0;
                txtTitle.setText("Enter Password");
                Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show();
                passwordText.setText(password);
                return;
            }




        }

        // A fifth digit is ignored, which keeps password at four characters.
        if (inputCount==4) {

            return;
        }
        // The count rises before the switch, so a label outside 0–9 reaching here increases
        // inputCount without adding a digit.
        inputCount++;
        switch (b.getText().toString()) {
            case "1":
                password+="1";
                break;
            case "0":
                password+="0";
                break;
            case "2":
                password +="2";
                break;
            case "3":
                password +="3";
                break;
            case "4":
                password +="4";
                break;
            case "5":
                password +="5";
                break;
            case "6":
                password +="6";
                break;
            case "7":
                password +="7";
                break;
            case "8":
                password +="8";
                break;
            case "9":
                password +="9";
                break;
            default:
                break;
        }

        passwordText.setText(password);
    }
}
