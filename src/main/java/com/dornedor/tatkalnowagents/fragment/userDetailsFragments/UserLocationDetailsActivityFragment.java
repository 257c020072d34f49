/*
 * Collects the agent's address and pincode, pre-filling them from preferences and then from a
 * reverse-geocoded last known device location. onViewCreated loads the stored values, keeps
 * Proceed disabled and starts the permission check. Only when both coarse and fine location are
 * granted does updateUI enable the button and request the last location. updateLocation records
 * latitude and longitude in fields and fills the text fields from the geocoder result on a worker
 * thread. On Proceed, validForm runs, then a confirmation dialog appears; its Ok button saves
 * changed values and the coordinates and reports isModified to the host under code 1002.
 */
package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UserLocationDetailsActivityFragment extends Fragment {
    private static final int MY_PERMISSIONS_REQUEST = 1001;
    private static final String TAG = "UserBankDetails";
    private EditText txtAddress;
    private EditText txtPincode;
    private AppCompatButton btnProceed;
    private OnFragmentInteractionListener mListener;
    /**
     * Values read from preferences when the view is created; the Ok handler compares the trimmed
     * fields against them to decide what to save and whether the step counts as modified.
     */
    private String address;
    private String pincode;
    /**
     * _lat and _long stay null until a location arrives; while either is empty, the Ok handler
     * saves no coordinates.
     */
    private String _lat;
    private String _long;



    public UserLocationDetailsActivityFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_location_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtAddress = view.findViewById(R.id.address);
        address = SecurePreferences.getInstance().getString("agent_account_address", "");
        if (!address.isEmpty()) {
            txtAddress.setText(address);
        }
        txtPincode = view.findViewById(R.id.pincode);
        pincode = SecurePreferences.getInstance().getString("agent_account_pincode", "");
        if (!pincode.isEmpty()) {
            txtPincode.setText(pincode);
        }
        btnProceed = view.findViewById(R.id.btnProceed);

        // Stays disabled until updateUI confirms both permissions, so Proceed cannot be tapped
        // before the check completes.
        btnProceed.setEnabled(false);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validForm()) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Confirm Address")
                            .setMessage("Kindly confirm your address and pincode")
                            .setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Edit only moves focus to the address field; nothing is
                                    // saved, and the dialog closes as AlertDialog buttons do.
                                    txtAddress.requestFocus();
                                }
                            })
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    boolean modified = false;
                                    // Comparison ignores case, so changing only letter case, such
                                    // as "main road" to "Main Road", counts as unchanged and is
                                    // not saved.
                                    if (!address.equalsIgnoreCase(txtAddress.getText().toString().trim())) {
                                        SecurePreferences.getInstance().put("agent_account_address", txtAddress.getText().toString().trim());
                                        modified = true;
                                    }
                                    if (!pincode.equalsIgnoreCase(txtPincode.getText().toString().trim())) {
                                        SecurePreferences.getInstance().put("agent_account_pincode", txtPincode.getText().toString().trim());
                                        modified = true;
                                    }
                                    // Coordinates are saved whenever both are present, whether or
                                    // not the text changed, and they do not affect the modified
                                    // flag.
                                    if (!TextUtils.isEmpty(_lat) & !TextUtils.isEmpty(_long)) {
                                        SecurePreferences.getInstance().put("agent_location_lat", _lat);
                                        SecurePreferences.getInstance().put("agent_location_long", _long);
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isModified", modified);
                                    onButtonPressed(bundle);
                                }
                            })
                            .show();
                }
            }
        });
        // Runs on each view creation, so returning to this step checks permission again and
        // refreshes the location.
        checkPermission();
    }

    private void checkPermission() {
        // Without an activity neither the check nor the request can run, so the button stays
        // disabled.
        if (getActivity() != null) {
            if (!isPermissionGranted()) {
                // The answer arrives in onRequestPermissionsResult under this request code.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST);
            } else {
                updateUI();
            }
        }
    }

    private boolean isPermissionGranted() {
        // Both permissions must be granted; returns false when the fragment has no activity.
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateUI() {
        boolean permissionGranted = isPermissionGranted();
        // Also disables the button when permission is missing, which is what the Cancel path of
        // the denial dialog relies on.
        btnProceed.setEnabled(permissionGranted);

        if (permissionGranted && getActivity() != null) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getActivity());
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The fragment may have been detached before the callback runs.
                    if (getActivity() == null) return;
                    if (location != null) {
                        updateLocation(getActivity(), location);
                    } else {
                        // getLastLocation yields null when the device has no cached location; the
                        // text fields then keep their stored values.
                        Toast.makeText(getContext(), R.string.error_location_fetch, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void updateLocation(Context context, final Location location) {
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Stored before the lookup starts, so the coordinates are kept even if geocoding later
        // fails.
        _lat = String.valueOf(location.getLatitude());
        _long = String.valueOf(location.getLongitude());
        // The lookup blocks while it runs, so it runs on a worker thread and the fields are
        // filled in on the main thread.
        HelperClass.performAsync(new HelperClass.AsyncPerformTask() {
            @Override
            public void performTask() {
                try {
                    // Asks for at most one result.
                    List<Address> myList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // A null or empty result leaves both text fields untouched.
                    if (myList != null) {
                        if (myList.size() > 0) {
                            Address address = myList.get(0);
                            final StringBuilder sb = new StringBuilder();

                            // Lines from 0 to max are appended. When max is 0, line 0 is used.
                            if (address.getMaxAddressLineIndex() > 0) {
                                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                    sb.append(address.getAddressLine(i)).append("\n");
                                }
                            } else {
                                sb.append(address.getAddressLine(0)).append("\n");
                            }

                            // getLocality and getCountryName may return null, which is left out.
                            if (address.getLocality() != null) {
                                sb.append(address.getLocality()).append("\n");
                            }
                            if (address.getCountryName() != null) {
                                sb.append(address.getCountryName());
                            }
                            final String postalCode = address.getPostalCode();
                            // The text fields are changed through the view's post because this
                            // code runs off the main thread; the geocoded text replaces whatever
                            // the agent had typed.
                            txtAddress.post(new Runnable() {
                                @Override
                                public void run() {
                                    txtAddress.setText(sb.toString());
                                    // setText with a null postal code shows empty text, so
                                    // validForm then stops at the pincode check until one is
                                    // typed.
                                    txtPincode.setText(postalCode);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // On a geocoder failure the text fields keep their values, while _lat and
                    // _long are already set.
                    Log.e(TAG, "Unable connect to Geocoder", e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // Both permissions must be granted, as updateUI requires, or the denial dialog shows.
            if (isPermissionGranted()) {
                updateUI();
            } else {
                // Ok asks again through checkPermission; Cancel calls updateUI, which keeps
                // Proceed disabled while permission is still missing.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Permission Denied")
                        .setMessage("You need to enable permission to proceed!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkPermission();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateUI();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Checks permission, then address, then pincode, stopping at the first failure; the permission
     * error is shown on the address field. Emptiness is tested on the untrimmed text.
     */
    private boolean validForm() {
        if (!isPermissionGranted()) {
            txtAddress.setError(getString(R.string.error_account_location));
            return false;
        } else if (txtAddress.getText().toString().isEmpty()) {
            txtAddress.setError(getString(R.string.error_account_address));
            return false;
        } else if (txtPincode.getText().toString().isEmpty()) {
            txtPincode.setError(getString(R.string.error_account_pincode));
            return false;
        }
        return true;
    }

    /**
     * Hands the bundle to the host with code 1002; does nothing after onDetach has cleared the
     * listener.
     */
    public void onButtonPressed(Bundle bundle) {
        if (mListener != null) {
            mListener.onFragmentInteraction(bundle, 1002);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than losing the
        // result later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
