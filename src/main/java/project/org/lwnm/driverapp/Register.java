/*
 * Registers a new driver in two steps on one screen. The first panel collects the KingsChat
 * number, names, email and password, and Next checks them before swapping to the second panel,
 * where a profile picture is picked through the system chooser and previewed. Register then
 * uploads the picture to Firebase Storage under images/ with a generated name, and once the upload
 * task completes, sendData posts the form fields plus that name to /drivers/registration through
 * RegisterTask. On a success status the driver's details and the returned id are saved in the
 * "app_preference" preferences, where Rating reads the id from, and MainActivity is started.
 */
package project.org.lwnm.driverapp;

import Data.AccessService;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {
    private EditText mKcNumber,mPassword,mFirstName,mLastName,mEmail;
    private Button mRegister,mNext,mChoosePicture;
    private LinearLayout mFirstWindow, mSecondWindow;
    public static final String TAG ="Register";
    /**
     * Recomputed on each Next click; it only decides whether the second panel is shown.
     */
    private boolean  invalidData =false;
    /**
     * Set on each Register click and used three times: as the Storage object name, as the posted
     * profile_image and as the saved preference.
     */
    private String imageName;
    private ImageView mShowImage;
    private FirebaseStorage storage;
    private StorageReference storageReference;
    /**
     * Request code matched in onActivityResult to recognize the picker's answer.
     */
    public static final int PICK_IMAGE_REQUEST=1;
    /**
     * Content URI of the chosen picture; null until the picker returns one, and uploadImage needs
     * it.
     */
    private Uri filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        mKcNumber = findViewById(R.id.kcNumber2);
        mPassword = findViewById(R.id.pass);
        mFirstName= findViewById(R.id.first_name);
        mLastName= findViewById(R.id.last_name);
        mEmail = findViewById(R.id.email);
        mRegister= findViewById(R.id.submitRegister);
        mNext = findViewById(R.id.nextWindow);
        mChoosePicture = findViewById(R.id.profilePicture);
        mFirstWindow = findViewById(R.id.firstWindow);
        mSecondWindow = findViewById(R.id.secondWindow);
        mShowImage = findViewById(R.id.profilePictureShow);


        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first so an earlier failed click does not block a form that is now valid.
                invalidData = false;
                // Checks run in this order and stop at the first empty field, so only one error
                // shows per click; the email pattern is tested only once every field is filled.
                if (mKcNumber.getText().toString().trim().length() < 1) {
                    invalidData = true;
                    mKcNumber.setError("Kindly Enter Your KingsChat Number");
                    mKcNumber.requestFocus();

                } else if (mFirstName.getText().toString().trim().length() < 1) {
                    invalidData = true;
                    mFirstName.setError("Kindly enter Your First Name");
                    mFirstName.requestFocus();

                } else if (mLastName.getText().toString().trim().length() < 1) {
                    invalidData = true;
                    mLastName.setError("Kindly enter Your Last Name");
                    mLastName.requestFocus();

                } else if (mEmail.getText().toString().trim().length() < 1) {
                    invalidData = true;
                    mEmail.setError("Kindly enter your Email Address");
                    mEmail.requestFocus();
                } else if (mPassword.getText().toString().trim().length() < 1) {
                    invalidData = true;
                    mPassword.setError("Kindly Enter Your Password");
                    mPassword.requestFocus();
                } else if (mEmail.getText().toString().trim().length() > 0) {
                    // Uses Android's built-in email pattern on the trimmed text; an entry such as
                    // "driver@" fails and keeps the first panel open.
                    if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString().trim()).matches()) {
                        invalidData = true;
                        mEmail.setError("Kindly enter your Email Address Properly");
                        mEmail.requestFocus();
                    }

                }if (!invalidData) {
                    // The fields keep their text while hidden, so sendData can still read them
                    // later.
                    mFirstWindow.setVisibility(View.GONE);
                    mSecondWindow.setVisibility(View.VISIBLE);

                }
            }
        });
        mChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed last name followed by a random UUID, so two drivers with the same
                // surname get distinct object names.
                imageName=mLastName.getText().toString()+ UUID.randomUUID().toString();
                uploadImage();
            }
        });
    }


    private void uploadImage() {
        // With no picture chosen, nothing is uploaded and sendData is never reached; the driver
        // is asked to choose one.
        if(filePath != null)
        {
            // Stays on screen until the success or failure listener dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading file...");
            progressDialog.show();

            // Stored at images/<imageName> under the root reference of the default bucket.
            StorageReference ref = storageReference.child("images/"+ imageName);
            ref.putFile(filePath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage from bytes sent: 512 of 2048 bytes gives 25.0, shown as
                            // "Uploaded 25%".
                            double progress = (100.0*taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded "+(int)progress+"%");
                        }
                    }).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                    // The complete listener runs whether the upload succeeded or failed, so the
                    // registration is posted in both cases.
                    sendData();
                }
            });

        }else {
            Toast.makeText(this, "Kindly choose a picture", Toast.LENGTH_LONG).show();
        }

    }

    private void sendData() {
        // Values are trimmed, matching the checks on the first panel.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_name", mFirstName.getText().toString().trim());
            jsonObject.put("last_name", mLastName.getText().toString().trim());

            jsonObject.put("email",mEmail.getText().toString().trim());
            jsonObject.put("kcnumber", mKcNumber.getText().toString().trim());
            jsonObject.put("password", mPassword.getText().toString().trim());
            jsonObject.put("profile_image",imageName);


            RegisterTask registerTask = new RegisterTask();
            registerTask.execute(jsonObject);
            Log.d(TAG,"Register Task Called");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's answer comes back to onActivityResult with PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request leaves any earlier filePath and preview in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                // Decodes the whole image for the preview; if reading fails, filePath is still
                // kept, so the upload can go ahead without a preview.
                Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                mShowImage.setImageBitmap(mBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private class RegisterTask extends AsyncTask<JSONObject, Void, String> {
        @Override
        protected String doInBackground(JSONObject... params) {
            // Runs off the main thread; postJson's result, possibly null, goes on to
            // onPostExecute.
            String registerUrl = AccessService.server() + "/drivers/registration";
            return AccessService.postJson(params[0], registerUrl);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG,"onPostExecuteResult"+ result);
            if (result != null){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if "status" is missing, which lands in the catch and shows
                    // the denial toast.
                    if(jsonObject.getString("status").equals("authenticate success")){
                        String driverId =jsonObject.getString("id");
                        String firstName = mFirstName.getText().toString().trim();
                        String lastName = mLastName.getText().toString().trim();
                        String kcNumber = mKcNumber.getText().toString().trim();
                        String email = mEmail.getText().toString().trim();

                        // The same preference file and "driverId" key that Rating reads to fetch
                        // this driver's ratings.
                        SharedPreferences sharedPreferences =getSharedPreferences("app_preference", MODE_PRIVATE);
                        SharedPreferences.Editor appEdit = sharedPreferences.edit();
                        appEdit.putString("driverFirstName", firstName);
                        appEdit.putString("driverLast", lastName);
                        appEdit.putString("driverEmail", email);
                        appEdit.putString("driveNumber", kcNumber);
                        appEdit.putString("driverId", driverId);
                        appEdit.putString("profile image", imageName);
                        // commit writes synchronously, so the values are stored before
                        // MainActivity starts.
                        appEdit.commit();

                        accessGranted();
                        Log.d(TAG,"Access Granted Called");
                    }else {
                        // A non-success status shows only this toast; accessDenied is kept for
                        // unreadable or missing answers.
                        Toast.makeText(getApplicationContext(), "Recheck your details",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    accessDenied();
                }
            } else {
                Toast.makeText(getApplicationContext(), "didnt go through", Toast.LENGTH_LONG).show();
                accessDenied();
            }
        }

    }

    private void accessGranted() {
        // finish() is not called, so this screen stays on the back stack beneath MainActivity.
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
    private void accessDenied() {
        Toast.makeText(this, "Information Provided Not Accurate, Kindly Ty again", Toast.LENGTH_LONG).show();

    }
}
