/*
 * Profile editor. onCreate fills the fields from the shared prefs and loads the stored picture by
 * URL. Tapping the picture starts a gallery pick, and onActivityResult copies the chosen image
 * into a cache file held in imageFile. Save calls asyncUpdateProfile, which sends a multipart
 * request with "u_image" when imageFile is set and the plain request otherwise. On status "0" the
 * returned user goes back into the prefs through store. The server's message is shown in both
 * cases.
 */
package com.dalsaro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsaro.common.CircularImageView;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.LoginResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The user's profile, filled from the prefs that login and register store. Save sends it with
 * the picture when one was picked from the gallery, and stores what the server returns.
 */
public class EditProfileActivity extends BaseActivity {
    /**
     * Request code of the gallery pick, matched again in onActivityResult.
     */
    static final int PICK_IMAGE = 1;
    EditText etFullName, etEmail, etPhone, etDob, etAddress, etCity, etState, etCountryName;
    CircularImageView imgUser;
    CustomProgressDialog dialog;
    Uri imageUri;
    /**
     * Non-null only after a successful copy in this activity instance, so saving without a pick
     * sends no image.
     */
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(EditProfileActivity.this, R.layout.activity_edit_profile, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        // No bottom-bar tab is this screen's: activity_base's icons and clickable entries stay.
        dialog = new CustomProgressDialog(EditProfileActivity.this);
        etFullName = (EditText) findViewById(R.id.etFullName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etDob = (EditText) findViewById(R.id.etDob);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etCountryName = (EditText) findViewById(R.id.etCountryName);
        imgUser = (CircularImageView) findViewById(R.id.imgUser);
        etFullName.setText(App.sharePrefrences.getStringPref("fullname"));
        etEmail.setText(App.sharePrefrences.getStringPref("email"));
        etPhone.setText(App.sharePrefrences.getStringPref("phone"));
        etDob.setText(App.sharePrefrences.getStringPref("dob"));
        etAddress.setText(App.sharePrefrences.getStringPref("address"));
        etCity.setText(App.sharePrefrences.getStringPref("city"));
        etState.setText(App.sharePrefrences.getStringPref("state"));
        etCountryName.setText(App.sharePrefrences.getStringPref("countryname"));
        // A null or empty name makes no request, and imgUser keeps its layout image.
        String userImage = App.sharePrefrences.getStringPref("userimage");
        if (userImage != null && userImage.length() > 0) {
            // The URL is IMAGEURL_USER followed by the stored name; user_image shows while loading
            // and on error.
            Picasso.with(EditProfileActivity.this).load(App.IMAGEURL_USER + userImage)
                    .placeholder(R.drawable.user_image).error(R.drawable.user_image).into(imgUser);
        }
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isInternetAvail(EditProfileActivity.this)) {
                    asyncUpdateProfile();
                } else {
                    app.popup.showMessageDialog(EditProfileActivity.this, null, getResources().getString(R.string.strNetError));
                }
            }
        });
    }

    /**
     * Keeps the picked picture and copies it into the cache folder, the file that Save sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            try {
                // The name is fixed, so each pick overwrites the previous copy.
                File file = new File(getCacheDir(), "profile_image.jpg");
                InputStream in = getContentResolver().openInputStream(imageUri);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // Set only after both streams have closed, so a failed copy leaves imageFile as it
                // was (null or an earlier copy).
                imageFile = file;
                // The preview shows the picked URI, not the cached copy.
                imgUser.setImageURI(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void asyncUpdateProfile() {
        dialog.show();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        String userId = App.sharePrefrences.getStringPref("userId");
        Call<LoginResponse> call;
        if (imageFile != null) {
            // "u_image" is the form field; the part's file name is always "profile_image.jpg".
            MultipartBody.Part image = MultipartBody.Part.createFormData("u_image", imageFile.getName(),
                    RequestBody.create(MediaType.parse("image/*"), imageFile));
            // Both calls take the fields in the same order: name, email, address, city, country
            // name, state, dob, phone.
            call = api.asyncUpdateProfile(App.METHOD_PROFILE, userId, text(etFullName), text(etEmail), text(etAddress),
                    text(etCity), text(etCountryName), text(etState), text(etDob), text(etPhone), image);
        } else {
            call = api.asyncUpdateProfile2(App.METHOD_PROFILE, userId, text(etFullName), text(etEmail), text(etAddress),
                    text(etCity), text(etCountryName), text(etState), text(etDob), text(etPhone));
        }
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {
                dialog.dismiss();
                try {
                    // status is text here and is compared with "0".
                    String status = response.body().status;
                    // For any other status the prefs stay untouched and only the message is shown.
                    if (status != null && status.equals("0")) {
                        // The same keys, and the same rule (empty values are skipped), as
                        // MainActivity.asyncLogin.
                        LoginResponse.LoginModel user = response.body().loginModel;
                        store("userId", user.u_id);
                        store("fullname", user.u_fullname);
                        store("email", user.u_email);
                        store("phone", user.u_phone);
                        store("dob", user.u_dob);
                        store("city", user.u_city);
                        store("address", user.u_address);
                        store("state", user.u_state);
                        // u_country is stored under "countryid" and the name under "countryname",
                        // the key that onCreate reads.
                        store("countryid", user.u_country);
                        store("countryname", user.u_country_name);
                        store("userimage", user.u_image);
                    }
                    // The toast shows after the prefs are written, for success and failure alike.
                    Toast.makeText(EditProfileActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Every field is trimmed before it is sent, so an all-space field goes as "".
     */
    String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    void store(String key, String value) {
        // A null or blank value keeps the previous pref; an empty u_image, for example, keeps the
        // old "userimage".
        if (value != null && value.trim().length() > 0) {
            App.sharePrefrences.setPref(key, value.trim());
        }
    }
}
