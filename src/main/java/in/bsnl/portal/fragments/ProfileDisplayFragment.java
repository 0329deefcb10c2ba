/*
 * Shows the user's contact profile (mobile number, email and circle) and lets them edit it or
 * change their password through popup dialogs. onCreateView fills the three fields from the
 * CONTACT_PREFERENCE profile keys, falls back to the stored login mobile number and username, and
 * wires every button. The edit popup fills a circle spinner from the Singleton's circles array.
 * The spinner writes the chosen name back into the Singleton, and the save handler reads it from
 * there before onSave validates and commits. The change-password popup checks its inputs against
 * the stored credential, then calls the REST change-password service and shows the reply as a
 * toast.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.rest.RestProcessor;
import in.bsnl.portal.utilitypojo.UserPreference;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDisplayFragment extends Fragment {


    private final static String TAG = ProfileDisplayFragment.class.getSimpleName();

    /**
     * Holds the text of the most recent error toast; onSave and the password popup overwrite it
     * before each toast.
     */
    protected String mErrorMessageTemplate;

    /**
     * Shared by both popups: the edit popup and the change-password popup each reassign these to
     * their own buttons and attach listeners at once, so the fields refer to whichever popup was
     * built last.
     */
    private Button cancelButton,saveButton ;

    /**
     * Static, and assigned from BSNL_PREFERENCE by the cancel button's handler.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * The CONTACT_PREFERENCE store: onCreateView reads the profile keys from it, and onSave writes
     * them back through its editor.
     */
    SharedPreferences preferences;

    String emailidb, contactno;

    /**
     * The profile values committed by onSave, as read when the view was created.
     */
    String profileContactno, profileEmailid;

    String profileCircle;

    String circle, emailid;

    /**
     * The host activity, captured only while the fragment is added; the change-password button
     * does nothing while this is null.
     */
    Context mContext;

    private Spinner circlesSpinner;

    /**
     * Copied from the Singleton each time the edit popup fills its spinner; each entry is read for
     * its CIRCLE_NAME.
     */
    JSONArray circlesJsonArray;

    private String[] circleCodes;
    /**
     * Set after a successful save in the edit popup and never cleared, so it lasts only for this
     * fragment instance. When true, onCreateView shows the stored profile values without the
     * fallbacks.
     */
    private boolean isOnDisplayProfile = false;

    /**
     * The stored login credential. Its customer name decides whether password change is offered,
     * and the change-password popup checks its password and sends its username and user ID.
     */
    UserPreference userPreference;

    public ProfileDisplayFragment() {

    }

    /**
     * matches() requires the whole string to be exactly ten digits: "9876543210" passes, while
     * "+919876543210" and "98765 43210" fail. Callers trim the input first.
     */
    public static boolean validateContactMobile(String mobileNo) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile("[0-9]{10}");

        matcher = pattern.matcher(mobileNo);
        return matcher.matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        final EditText textViewPhNo = (EditText) v.findViewById(R.id.textViewphNo);
        final EditText textViewEmailId = (EditText) v.findViewById(R.id.textViewmail);
        final EditText textViewCircle = (EditText) v.findViewById(R.id.textViewcircle);

        Button changePasswordButton = v.findViewById(R.id.change_password_button);
        if (isAdded()) {
            mContext = this.getActivity();
        }

        textViewPhNo.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        textViewEmailId.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));
        textViewCircle.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf"));

        final Button editButton = (Button) v.findViewById(R.id.btn_edit);
        final Button cancelEditButton = (Button) v.findViewById(R.id.btn_cncel);
        preferences = getActivity().getApplicationContext().
                getSharedPreferences("CONTACT_PREFERENCE", Context.MODE_PRIVATE);

        profileContactno = preferences.getString("profilecontactno", "");
        Log.i(TAG, "profileContactno ::" + profileContactno);

        profileEmailid = preferences.getString("profileemailid", "");
        Log.i(TAG, "profileEmailid ::" + profileEmailid);

        profileCircle = preferences.getString("profilecircle", "");
        Log.i(TAG, "profileCircle ::" + profileCircle);

        circleCodes = getResources().getStringArray(R.array.circles);

        userPreference = new UserPreference();

        // The freshly built object is replaced at once by the stored credential, which may be
        // null, as the check below allows.
        userPreference = CommonUtility.getUserCredentialFromSharedPreference(getActivity());

        // Password change is offered only to users whose stored credential has a customer name.
        if (userPreference != null && userPreference.getCustomerName() != null) {
            changePasswordButton.setVisibility(View.VISIBLE);
        }

        contactno = CommonUtility.getMobileNumber(getActivity());

        Log.i(TAG, "contactno ::" + contactno);
        Log.i(TAG, "isOnDisplayProfile ::" + isOnDisplayProfile);

        // After a save in this instance, the stored profile values are shown as they are, even
        // when empty.
        if (isOnDisplayProfile) {
            textViewPhNo.setText(profileContactno);
            textViewEmailId.setText(profileEmailid);
            textViewCircle.setText(profileCircle);
        } else {

            // Otherwise each field prefers its saved profile value. The mobile falls back to the
            // login mobile number and the email to the stored username; the circle has no fallback
            // and stays blank.
            if (profileContactno != null && !profileContactno.isEmpty()) {
                textViewPhNo.setText(profileContactno);
            } else if (contactno != null && !contactno.isEmpty()) {
                textViewPhNo.setText(contactno);
            }

            if (profileEmailid != null && !profileEmailid.isEmpty()) {
                textViewEmailId.setText(profileEmailid);
                System.out.println("etertet" + textViewEmailId);
            } else if (userPreference.getUsername() != null && !userPreference.getUsername().isEmpty()) {
                textViewEmailId.setText(userPreference.getUsername());
            }

            if (profileCircle != null && !profileCircle.isEmpty()) {
                textViewCircle.setText(profileCircle);
            }

        }


        // Each tap builds a fresh popup and dialog. The inputs are pre-filled from what is on
        // screen, not from preferences, so direct edits to the profile fields carry into the
        // popup.
        editButton.setOnClickListener(new View.OnClickListener() {



            public void onClick(View v) {

                // inflate the contact details popup
                LayoutInflater li = LayoutInflater.from(getActivity());
                View promptsView = li.inflate(R.layout.contact_details_popup_withcircles, null);

                final EditText mobileInput = (EditText) promptsView.findViewById(R.id.mobile_no_popup);

                final EditText emailInput = (EditText) promptsView.findViewById(R.id.email_id_popup);

                cancelButton = (Button) promptsView.findViewById(R.id.button_cancel);

                 saveButton = (Button) promptsView.findViewById(R.id.button_save);

                 circlesSpinner = promptsView.findViewById(R.id.spinner_circle);

                 // Must run after circlesSpinner points at this popup's spinner, because it sets
                 // the adapter and selection listener on that field.
                 setCirclesTo_Spinner();


                mobileInput.setText((textViewPhNo.getText()), TextView.BufferType.EDITABLE);
                // The email is trimmed before editing; the mobile is copied as it is.
                emailInput.setText((textViewEmailId.getText()).toString().trim(), TextView.BufferType.EDITABLE);

                // set the popup view on the alertdialog builder
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());


                alertDialogBuilder.setView(promptsView);

                final AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();


            cancelButton.setOnClickListener(new View.OnClickListener() {



                    public void onClick (View view){
                        alertDialog.dismiss();
                    }
                });

            saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The circle comes from the Singleton, where the spinner listener stored
                        // the current selection. onSave does not check it, so the "Select Circle"
                        // placeholder can be saved.
                        String circle2 = Singleton.getInstance().getSelectedCircleName();


                       // By the time this returns true, onSave has committed the valid values to
                       // CONTACT_PREFERENCE. On false it has shown an error toast, and the popup
                       // stays open.
                       if(onSave(mobileInput.getText().toString(), emailInput.getText().toString(), circle2))
                       {

                           textViewPhNo.setText(String.valueOf(mobileInput.getText()));
                           textViewEmailId.setText(String.valueOf(emailInput.getText()));
                           System.out.println("ffsfew"+ textViewEmailId);
                           textViewCircle.setText(circle2);

                           // Mirrors the accepted values into the fragment's fields before they
                           // are written to the other stores.
                           contactno = mobileInput.getText().toString();
                           emailid = emailInput.getText().toString();
                           circle = circle2;
                           emailidb=emailid;
                           System.out.println("de4sfdssf"+emailidb);

                           // The new credential carries only the username and the trimmed mobile
                           // number.
                           UserPreference userPreference = new UserPreference();
                           userPreference.setUsername(emailid);
                           userPreference.setMobileNo(contactno.trim());

                           CommonUtility.saveUserCredentialToSharedPreference(mContext, userPreference);


                           // Makes later view creations in this instance show the saved profile as
                           // it is.
                           isOnDisplayProfile = true;

                           CommonUtility.saveProfileUserCredentialToSharedPreference(getActivity(), contactno.trim(), emailid.trim(), circle);

                           CommonUtility.saveCircle(getActivity(), circle2);

                           // The popup closes only on a successful save.
                           alertDialog.dismiss();


                       }

                    }
                });

                }
        });

        // Leaves the profile by starting the main navigation activity; the userid read from
        // BSNL_PREFERENCE is only printed.
        cancelEditButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                sharedPreferences = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
                String emailid = sharedPreferences.getString("userid", "");

                System.out.println("emailid345"+emailid);

                Intent myIntent = new Intent(getActivity(), NavigationDrawerMainActivity.class);
                startActivity(myIntent);

            }

        });

        textViewEmailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    final String email = textViewEmailId.getText().toString().trim();

                    textViewEmailId.setText(email);
                }
            }

        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    displayChangePasswordView(mContext);
                }
            }

        });

        return v;
    }

    /**
     * Rebuilds the spinner's items as a "Select Circle" placeholder at position 0, followed by the
     * CIRCLE_NAME of each entry in the Singleton's circles array; three entries give four items. A
     * null array leaves only the placeholder, and an entry that fails to parse is skipped with its
     * stack trace printed. The listener copies the selected text into the Singleton for the edit
     * popup's save handler.
     */
    private void setCirclesTo_Spinner() {


        ArrayAdapter<String> adapter = (ArrayAdapter<String>) circlesSpinner.getAdapter();

        circlesJsonArray = Singleton.getInstance().getCirclesArray();

        Log.i(TAG, "circle jason array :: " + circlesJsonArray);

        ArrayList<String> list = new ArrayList<String>();
        list.add("Select Circle");

        if (circlesJsonArray != null) {
            for (int i = 0; i < circlesJsonArray.length(); i++) {
                try {
                    list.add(circlesJsonArray.getJSONObject(i).getString("CIRCLE_NAME"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Creating adapter for spinner
        ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, list);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        circlesSpinner.setAdapter(dataAdapter);


        circlesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed name, not the position, so position 0 stores the
                // placeholder text.
                Singleton.getInstance().setSelectedCircleName(circlesSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the placeholder name is stored in place of a circle.
                Singleton.getInstance().setSelectedCircleName("Select Circle");
            }
        });

    }


    public boolean onSave(String contactno, String emailid,String circlevalue) {
        boolean ret = false;
        boolean retForMobile = false;
        boolean retForEmail;
        // The puts on this editor take effect only through the commit below.
        SharedPreferences.Editor editor = preferences.edit();

        if (contactno != null && contactno.length() > 0) {

            retForMobile = validateContactMobile(contactno.trim());
            if (!retForMobile) {
                retForMobile = false;
            } else {
                retForMobile = true;
                editor.putString("profilecontactno", contactno.trim());
            }
        } else {
            retForMobile = true;
        }

        if (emailid != null && emailid.length() > 0) {
            retForEmail = validateEmailId(emailid.trim());
            if (!retForEmail) {
                retForEmail = false;
            } else {
                retForEmail = true;
                editor.putString("profileemailid", emailid);
            }
        } else {
            retForEmail = true;
        }

        if (retForMobile && retForEmail) {
            editor.putString("profilecircle", circlevalue);
            // commit() writes synchronously, so the profile keys are stored before the caller
            // updates the other stores.
            editor.commit();
        }

        // Exactly one toast is chosen: the combined error when both fail, otherwise the one for
        // the field that failed.
        if (!retForMobile && !retForEmail) {
            mErrorMessageTemplate = getString(R.string.contact_details_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), ProfileDisplayFragment.this.getActivity(), ProfileDisplayFragment.this.getActivity().getLayoutInflater());
        } else if (!retForMobile) {
            mErrorMessageTemplate = getString(R.string.mobileno_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), ProfileDisplayFragment.this.getActivity(), ProfileDisplayFragment.this.getActivity().getLayoutInflater());
        } else if (!retForEmail) {
            mErrorMessageTemplate = getString(R.string.mailid_error);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), ProfileDisplayFragment.this.getActivity(), ProfileDisplayFragment.this.getActivity().getLayoutInflater());
        }

        if (retForMobile && retForEmail) {
            ret = true;
        }
        return ret;
    }


    public boolean validateEmailId(String emailId) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    /**
     * Shows the change-password popup, where touching a field clears its error. Save checks in
     * order that the current password is not empty, that the stored credential exists with a
     * password equal to it, that the new password is not empty, and that the confirmation equals
     * it. The first failure sets an error on that field (a toast for a mismatched confirmation)
     * and keeps the popup open. When all pass, the request URL is built and the dialog is handed
     * to the API call, which closes it on a parsed reply.
     */
    private void displayChangePasswordView(final Context context) {
        // inflate the change password popup
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.change_password_popup, null);

        final TextInputEditText currentPasswordEditText = promptsView.findViewById(R.id.current_password_edittext);

        final TextInputEditText newPasswordEditText = promptsView.findViewById(R.id.new_password_edittext);

        final TextInputEditText confirmPasswordEditText = promptsView.findViewById(R.id.confirm_password_edittext);

        currentPasswordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPasswordEditText.setError(null);
            }
        });
        newPasswordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPasswordEditText.setError(null);
            }
        });
        confirmPasswordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPasswordEditText.setError(null);
            }
        });
        cancelButton = promptsView.findViewById(R.id.button_cancel);

        saveButton = promptsView.findViewById(R.id.button_save);

        // set the popup view on the alertdialog builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPassword = currentPasswordEditText.getText().toString();
                if (!currentPassword.isEmpty()) {
                    if (userPreference != null && userPreference.getPassword().equals(currentPassword)) {
                        String newPassword = newPasswordEditText.getText().toString();
                        String confirmPassword = confirmPasswordEditText.getText().toString();

                        if (!newPassword.isEmpty()) {
                            if (newPassword.equals(confirmPassword)) {
                                // Uri.encode escapes the username except for '@' and escapes every
                                // reserved character of the new password, so "a/b?c" travels as
                                // the single path segment "a%2Fb%3Fc".
                                String changePasswordUrl = "https://selfcare.example/myPortalApp/rest/changepassword/username/"+ Uri.encode(userPreference.getUsername(), "@")+"/password/"+Uri.encode(newPassword)+"/userid/"+ userPreference.getUserID();
                                callChangePasswordApi(context, changePasswordUrl,alertDialog);
                            } else {
                                mErrorMessageTemplate = "Confirm password should be same as new password";
                                ToastMsg.showToast(mErrorMessageTemplate, context, ProfileDisplayFragment.this.getActivity().getLayoutInflater());
                            }
                        } else {
                            newPasswordEditText.requestFocus();
                            newPasswordEditText.setError("New password can't be empty");
                        }
                    } else {
                        currentPasswordEditText.requestFocus();
                        currentPasswordEditText.setError("Enter correct password");
                    }
                } else {
                    currentPasswordEditText.requestFocus();
                    currentPasswordEditText.setError("Current password can't be empty");
                }
            }
        });
    }

    /**
     * Without a network, only a "No Internet!" toast appears and no request is made. Otherwise a
     * progress dialog is shown, and the callback cancels it first. A successful reply is read as
     * ROWSET, then ROW, then STATUS and REMARKS. REMARKS is toasted for SUCCESS, FAIL or any other
     * STATUS alike, and the popup is then dismissed. A failed call, or a reply missing these keys,
     * shows the server-not-responding toast and leaves the popup open for another try.
     */
    private void callChangePasswordApi(final Context context, String url, final AlertDialog dialog) {
        if (Singleton.hasNetwork()) {
            CommonUtility.showProgressDialog(context, getString(R.string.dlg_wait_msg));
            RestProcessor restProcessor = new RestProcessor();

            restProcessor.changePassword(url, new RestProcessor.Callback() {
                @Override
                public void OnCallbackResponse(Boolean status, JSONObject jsonResponse) {
                    CommonUtility.cancelProgressDailog(context);

                    if (status && jsonResponse != null) {
                        try {
                            JSONObject rowsetObject = jsonResponse.getJSONObject("ROWSET");

                            JSONObject rowObject = rowsetObject.getJSONObject("ROW");
                            // get status of the password change
                            String statusMessage = rowObject.getString("STATUS");
                            String recharegeMessage  = rowObject.getString("REMARKS");
                            if (statusMessage != null && statusMessage.equalsIgnoreCase("SUCCESS")) {
                                if (recharegeMessage != null) {
                                    Toast.makeText(context,recharegeMessage,Toast.LENGTH_LONG).show();
                                }
                            } else if(statusMessage != null && statusMessage.equalsIgnoreCase("FAIL")){
                                if (recharegeMessage != null) {
                                    Toast.makeText(context,recharegeMessage,Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (recharegeMessage != null) {
                                    Toast.makeText(context,recharegeMessage,Toast.LENGTH_LONG).show();
                                }
                            }
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getResources().getString(R.string.server_not_responding_text), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.server_not_responding_text), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "No Internet!", Toast.LENGTH_LONG).show();
        }
    }

}
