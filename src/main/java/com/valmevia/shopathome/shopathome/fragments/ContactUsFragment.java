/*
 * Runs a contact form in which the user gives a name, an email, an optional phone, a help type
 * chosen from a resource array and free-text details, then sends it with the submit button or the
 * keyboard's send action. Both paths go through submit, which hides the keyboard and posts the
 * fields only when validate passes. validate marks every failing field at once and clears the
 * errors on fields that now pass. On start the email field is filled with the current customer's
 * address if it is empty, and choosing a help type logs an analytics event.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactUsFragment extends BaseFragment<ContactUsFragment.ContactUsFragmentListener> implements TitleDefinable {

    /**
     * Hosts implement this so the form can ask to be popped off the back stack after a successful
     * send.
     */
    public interface ContactUsFragmentListener extends FragmentPopable {
    }

    /**
     * These references are captured in onCreateView and read by onStart, submit and validate,
     * which therefore need the view to exist.
     */
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailAddressField;
    private EditText phoneNumberField;
    private Spinner helpTypeField;
    private EditText detailsField;

    /**
     * Takes no parameters, yet an empty arguments bundle is still attached.
     */
    public static ContactUsFragment getInstance() {
        ContactUsFragment result = new ContactUsFragment();
        result.setFragmentListenerType(ContactUsFragmentListener.class);

        result.setArguments(new Bundle());

        return result;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Contact_Us);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Contact_Us);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.contact_us_view, container, false);

        firstNameField = (EditText) result.findViewById(R.id.ContactUs_FirstName);
        lastNameField = (EditText) result.findViewById(R.id.ContactUs_LastName);
        emailAddressField = (EditText) result.findViewById(R.id.ContactUs_Email);
        phoneNumberField = (EditText) result.findViewById(R.id.ContactUs_Phone);
        helpTypeField = (Spinner) result.findViewById(R.id.ContactUs_HelpType);
        detailsField = (EditText) result.findViewById(R.id.ContactUs_Details);

        // Help types come from a string array resource; the closed spinner uses the app's item
        // layout while the open list uses the platform's dropdown row.
        final ArrayAdapter<CharSequence> helpTypesAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_contact_us_help_types, R.layout.contact_us_help_type_item_view);
        helpTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        helpTypeField.setAdapter(helpTypesAdapter);
        helpTypeField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentSpinner, View view, int position, long id) {

                // Each selection logs the label of the chosen type, read back from the same
                // adapter that supplies the spinner.
                LoggingProvider.logEvent(getContext(),
                        new LoggingData()
                                .setTitle(getString(R.string.EventName_Contact_Us_Select_Inquiry_Type))
                                .addEventData(getString(R.string.EventProperty_Type), helpTypesAdapter.getItem(position).toString())
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentSpinner) {

            }
        });

        detailsField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits and is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        result.findViewById(R.id.ContactUs_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        return result;
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_contact_us_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The address is filled in only when the field is empty, so text the user typed is not
        // replaced when the fragment restarts.
        if (TextHelper.isNullOrWhitespace(emailAddressField.getText().toString())) {
            CustomerProvider.getCurrentCustomerEmailAddress(getActivity(), new TypedCompletable<String>() {
                @Override
                public void onComplete(String result) {
                    // The address arrives asynchronously, so it is dropped if the fragment is no
                    // longer active.
                    if (!getFragmentIsActive()) {
                        return;
                    }
                    if (!TextHelper.isNullOrWhitespace(result)) {
                        emailAddressField.setText(result);
                    }
                }
            });
        }

        logFragment();
    }


    private void submit() {
        ViewHelper.hideSoftKeyboard(getActivity(), getView());

        if (validate()) {

            // The keys are the field names the contact endpoint receives; the customer id is
            // turned into text by appending an empty string.
            Map<String, String> postBodyDataMap = new HashMap<>();
            postBodyDataMap.put("firstName", firstNameField.getText().toString());
            postBodyDataMap.put("lastName", lastNameField.getText().toString());
            postBodyDataMap.put("email", emailAddressField.getText().toString());
            postBodyDataMap.put("phoneNumber", phoneNumberField.getText().toString());
            postBodyDataMap.put("whatCanWeHelpWith", helpTypeField.getSelectedItem().toString());
            postBodyDataMap.put("message", detailsField.getText().toString());
            postBodyDataMap.put("customerId", CustomerProvider.getCurrentCustomerId(getActivity()) + "");

            // The endpoint is the secure base host plus the contact path from string resources,
            // always over https, sent with the app's custom headers and with no response body
            // expected.
            ServiceHelper.httpPost(getActivity(),
                    "https://" + getString(R.string.url_site_base_secure) + getString(R.string.url_api_contact),
                    postBodyDataMap,
                    Utilities.getCustomHeaderMap(getActivity()),
                    Void.class,
                    new BasicHttpRequestListener<Void>() {

                        @Override
                        protected void onRequestComplete(int statusCode, Void result) {
                            // Only status 200 counts as success. Any other status leaves the form
                            // open and shows nothing, as does a reply to a form the user has left.
                            if (statusCode == 200 && isAdded()) {
                                // The thank-you dialog is built on the activity, so it stays on
                                // screen after the listener pops this fragment just below.
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(getString(R.string.label_contact_us_thank_you))
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();

                                getFragmentListener().onFragmentPopFromBackStackRequested();

                                LoggingProvider.logEvent(getContext(),
                                        new LoggingData().setTitle(getString(R.string.EventName_Submit))
                                );
                            }
                        }
                    }
            );
        }
    }

    /**
     * Every check runs even after one fails, so all invalid fields get their error at once, and
     * the result is true only if none failed. Last name is not checked.
     */
    private boolean validate() {
        boolean result = true;
        if (TextHelper.isNullOrWhitespace(firstNameField.getText().toString())) {
            result = false;
            firstNameField.setError(getString(R.string.label_contact_us_validation_first_name));
        } else {
            firstNameField.setError(null);
        }

        String email = emailAddressField.getText().toString();
        if (TextHelper.isNullOrWhitespace(email)) {
            result = false;
            emailAddressField.setError(getString(R.string.label_contact_us_validation_email));
        } else if (!Pattern.compile(getString(R.string.regex_email_address), Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
            result = false;
            emailAddressField.setError(getString(R.string.label_validation_generic_email_format));
        } else {
            emailAddressField.setError(null);
        }

        String phone = phoneNumberField.getText().toString();
        // Phone is optional: empty or whitespace passes, and anything else must fully match the
        // ten digit phone pattern resource.
        if (!TextHelper.isNullOrWhitespace(phone) && !Pattern.compile(getString(R.string.regex_ten_digit_phone), Pattern.CASE_INSENSITIVE).matcher(phone).matches()) {
            result = false;
            phoneNumberField.setError(getString(R.string.label_contact_us_validation_phone_format));
        } else {
            phoneNumberField.setError(null);
        }

        if (TextHelper.isNullOrWhitespace(detailsField.getText().toString())) {
            result = false;
            detailsField.setError(getString(R.string.label_contact_us_validation_details));
        } else {
            detailsField.setError(null);
        }

        return result;
    }

}
