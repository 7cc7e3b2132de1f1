/*
 * Runs a sign-up screen that collects a name, an age derived from a chosen birthday, email,
 * password, gender, contact and an optional cropped profile picture, then creates an account and
 * seeds the user's starter documents. Text watchers clear field errors as the user types, and the
 * Next button runs every validator and calls upload only when all of them pass. upload first
 * checks the Profile collection for a document named after the first name, then creates the
 * account and uploads the picture if one was chosen. It writes a set of documents, mostly keyed by
 * first name, signs in and opens MainActivity. Picture picking passes through onActivityResult and
 * onRequestPermissionsResult into startCropImage, which leaves the final image Uri in the uri
 * field for upload.
 */
package com.fendevik.gquiz.authentication;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.Model.Daily;
import com.fendevik.gquiz.Model.Id;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.Tut;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.Video_Limit;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.Model.WeekView;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Activity state lives in fields shared between the listeners set in onCreate and the asynchronous
 * callbacks inside upload, so those callbacks see whatever the fields hold when they fire.
 */
public class SignUpLayout extends AppCompatActivity {
    private Button next;
    private TextInputLayout firstName;
    private TextInputLayout lastName;
    private TextInputLayout age;
    private TextInputLayout email;
    private TextInputLayout psw;
    private TextInputLayout pswConf;

    private TextInputLayout contact;
    private CheckBox male;
    private CheckBox female;
    private Button select;
    ImageView imageView;
    TextView UrlView;
    /**
     * Shared Firestore handle. The ID collection is keyed by first name, while Users is keyed by
     * the account uid.
     */
    private FirebaseFirestore db=FirebaseFirestore.getInstance();
    CollectionReference id=db.collection("ID");
    CollectionReference users=db.collection("Users");
    private FirebaseAuth myAuth=FirebaseAuth.getInstance();
    /**
     * Holds the picked image and, once cropping finishes, the cropped one. upload sets it to null
     * when the picture fails to upload, so the default picture is used instead.
     */
    Uri uri;
    /**
     * Profile picture URL stored in the User document: either the uploaded file's download URL or
     * the default address.
     */
    String Image;
    /**
     * String flags holding "true" or "false". imageHandled marks that the picture choice has been
     * settled, and imageuploaded decides whether upload writes the documents.
     */
    String imageHandled;
    String imageuploaded;
    private StorageReference folder;
    private Button choose;
    /**
     * Birthday text in year/month/day form with a 1-based month, saved to the Birthday collection.
     */
    String mbirthday;
    DatePickerDialog.OnDateSetListener mlistener;
    /**
     * Filled by validateContact with the untrimmed contact text, whether or not the check passes.
     */
    String phonenum;
    /**
     * Raw DatePicker values. tmonth stays zero-based, which is the form Calendar.set expects in
     * calcul.
     */
    int tday,tmonth,tyear;


@Override
protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);


    // Both flags start unresolved, so upload's first pass decides between the default picture and
    // an upload.
    imageHandled = "false";
    imageuploaded = "false";
    next=findViewById(R.id.btn_next);
    firstName=findViewById(R.id.text_input_first_name);
    lastName=findViewById(R.id.text_input_last_name);
    age = findViewById(R.id.text_input_age);
    email=findViewById(R.id.text_input_email);
    psw=findViewById(R.id.text_input_create_password);
    pswConf=findViewById(R.id.text_input_confirm_password);
    male=findViewById(R.id.check_box_male);
    female=findViewById(R.id.check_box_female);
    select=findViewById(R.id.select);
    imageView=findViewById(R.id.imageView);
    UrlView=findViewById(R.id.urlView);
    choose = findViewById(R.id.choose);

    contact = findViewById(R.id.text_input_contact);


    choose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            choosedate();
        }
    });


    // Runs when a date is confirmed. It stores the birthday text, keeps the raw parts and refills
    // the age field through calcul.
    mlistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year , int month, int dayOfMonth) {
            // Picker months start at 0, so choosing the third month delivers 2 and is written as
            // 3.
            mbirthday = year + "/" + (month + 1) + "/" + dayOfMonth;
            tday = dayOfMonth ;
            tmonth = month;
            tyear = year;
            calcul();
        }

    };


    // Each watcher clears its own field's error as soon as the text changes, so a message from an
    // earlier validation does not linger while the user corrects it.
    firstName.getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            firstName.setError(null);

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    });
    lastName.getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           lastName.setError(null);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    email.getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            email.setError(null);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });


    age.getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            age.setError(null);

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    });


    psw.getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            psw.setError(null);

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    });
    pswConf.getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Both errors are cleared on every keystroke; afterTextChanged then sets the mismatch
            // error again if the two texts still differ.
            pswConf.setError(null);
            psw.setError(null);


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Compares the trimmed passwords after each edit of the confirm box. Only pswConf
            // shows the mismatch, and psw's error is always cleared here.
            if(!psw.getEditText().getText().toString().trim().equals(pswConf.getEditText().getText().toString().trim())){
                pswConf.setError("Passwords Do Not Match");
                psw.setError(null);
            }else {
                pswConf.setError(null);psw.setError(null);}

        }
    });

    // The two boxes act as a pair: checking one unchecks the other, though unchecking leaves both
    // empty, which validateGender rejects.
    male.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            validateMale();
        }
    });
    female.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            validateFemale();
        }
    });

    next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            validateFields();
        }
    });
    select.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            imageChoser();
        }
    });
    imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            imageChoser();
        }
    });

    // A click on the age field recomputes it from the last picked birthday.
    age.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            calcul();
        }
    });

}

    /**
     * Computes whole years by subtracting the birth year from the current year, then taking one
     * off if today's day-of-year is still before the birthday's. For example, a birthday on day
     * 200 of its year, checked on day 150 twenty years later, gives 20 - 1 = 19. The result
     * overwrites the age field's text.
     */
    private void calcul() {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(tyear, tmonth , tday);

        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            year--;
        }

        age.getEditText().setText(String.valueOf(year));
    }

    /**
     * Opens a date picker preset to today's date. The chosen date is delivered to mlistener.
     */
    private void choosedate() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog dialog = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Dialog_MinWidth,

                mlistener, year, month, day);
        // Clears the dialog window's own background so only the themed picker content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Starts the library's image chooser. Its result comes back to onActivityResult under
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    private void imageChoser(){
    CropImage.startPickImageActivity(this);
}
/**
 * Handles two results in turn. A picked image goes straight to cropping unless reading it needs
 * storage permission; in that case the Uri is kept in uri and cropping resumes in
 * onRequestPermissionsResult. A crop result shows the cropped image and replaces uri with it.
 * requestPermissions needs API level M, which is why the method carries that annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
@Override
protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if(requestCode==CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode==RESULT_OK){
        Uri imageuri= CropImage.getPickImageResultUri(this,data);
        if(CropImage.isReadExternalStoragePermissionsRequired(this,imageuri)){
            uri=imageuri;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0);
        }else   {
            startCropImage(imageuri);
        }
    }
    if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
        Toast.makeText(this,"thmm",Toast.LENGTH_SHORT).show();
        CropImage.ActivityResult result=CropImage.getActivityResult(data);
        // On any crop result other than RESULT_OK, the preview and uri are left as they were.
        if(resultCode==RESULT_OK){

            Picasso.get().load(result.getUri()).into(imageView);
            uri=result.getUri();



        }

    }

}
    /**
     * requestCode is not checked: if the first permission is granted, whatever uri holds is
     * cropped, and that is the image kept by onActivityResult. On denial nothing happens and no
     * picture is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImage(uri);
        }
    }
    /**
     * An aspect ratio of 2:2 locks the crop to a square, and the output is kept between 150 and
     * 2000 pixels per side.
     */
    private void startCropImage(Uri uri) {
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON)
        .setMultiTouchEnabled(true)
        .setMultiTouchEnabled(true)
        .setMaxCropResultSize(2000,2000)
        .setAspectRatio(2,2)
        .setMinCropResultSize(150,150)
        .start(this);
}



    private void validateFemale() {
        if (male.isChecked()){
            male.setChecked(false);
        }


    }

    private void validateMale() {
        if (female.isChecked()){
            female.setChecked(false);
        }

    }
    //Validation Part
    private boolean validateFirstName(){
        // Each validator sets or clears its field's error and returns whether the field passed. A
        // name made only of spaces counts as empty after trim.
        String FirstName=firstName.getEditText().getText().toString().trim();
        if (FirstName.isEmpty()){
            firstName.setError("First Name Is Required");
            return false;
        }else {
            firstName.setError(null);
        }
        return  true;
    }
    private boolean validateLastName(){
        String LastName=lastName.getEditText().getText().toString().trim();
        if (LastName.isEmpty()){
            lastName.setError("Last Name Is Required");
            return false;
        }else {
            lastName.setError(null);
        }
        return  true;
    }
    /**
     * Accepts any non-empty text of at most three characters; the text is not checked to be a
     * number here.
     */
    private boolean validateAge(){
        String Age = age.getEditText().getText().toString().trim();

        if (TextUtils.isEmpty(Age)) {
            age.setError("Please Enter Your Age");
            return false;
        } else if (Age.length() > 3) {
            age.setError("Invalid Age");
            return false;
        } else {
            age.setError(null);
        }
        return true;
    }
    private boolean validateEmail(){
        // Rejects empty text first, then anything Android's EMAIL_ADDRESS pattern does not match
        // in full.
        String Email=email.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(Email)){
            email.setError("Email Can't be Empty");
            return false;
        }else if (!Patterns.EMAIL_ADDRESS.matcher(Email).matches()){
            email.setError("Invalid Email");
            return false;
        }
        else {
            email.setError(null);
        }
        return true;
    }

    /**
     * Checks run in order: both empty, then mismatch, then length under 6. If only one box is
     * empty the texts differ, so the mismatch message shows instead of the required one. Example:
     * "abc" in both boxes passes the first two checks and fails on length 3.
     */
    private boolean validatePasswords(){
        String ps1=psw.getEditText().getText().toString().trim();
        String ps2=pswConf.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(ps1)&&TextUtils.isEmpty(ps2))
        {psw.setError("Password is Required");
            return false;
        }else if(!ps1.equals(ps2)){
            pswConf.setError("Passwords Do Not Match");
        psw.setError(null);
        return false;
        }else if(ps1.length()<6){
            pswConf.setError("Password Characters Should Not Be Less Than 6");
            psw.setError(null);
            return false;
        } else {
            psw.setError(null);pswConf.setError(null);}

            return true;

    }
    /**
     * Shows a toast rather than a field error, because the checkboxes have no error slot.
     */
    private boolean validateGender(){
        if (male.isChecked()||female.isChecked()){
           return true;
        }else {

            Toast.makeText(this,"Select a Gender",Toast.LENGTH_SHORT).show();
            return  false;

        }
    }


    /**
     * Only text longer than 10 characters is rejected, so an empty contact passes. phonenum is
     * assigned before the check either way.
     */
    private boolean validateContact()
    {
        phonenum = contact.getEditText().getText().toString();

        if(contact.getEditText().getText().toString().length()>10) {

            contact.setError("Invalid Contact");

            return false;

        }

        else{

            contact.setError(null);

            return true;

        }

    }




    /**
     * The non-short-circuit | operator runs every validator even after one fails, so all invalid
     * fields show their errors at once. upload runs only when every validator returns true.
     */
    private void validateFields(){
    if(!validateFirstName()|!validateLastName()|!validateAge()|!validateEmail()|!validatePasswords()
            |!validateGender()|!validateContact()
    ){
        Toast.makeText(SignUpLayout.this,"validate",Toast.LENGTH_SHORT).show();
    }else {


            upload();

    }

    }

    /**
     * Runs the sign-up chain: name check, account creation, optional picture upload, document
     * writes, then sign-in. The progress dialog stays up throughout and is dismissed on the name
     * clash, on a failed account creation and on successful sign-in.
     */
    private void upload() {
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Signing Up...");
        progressDialog.show();


        String Email=email.getEditText().getText().toString().trim();
        String Password=psw.getEditText().getText().toString().trim();
        // Profile documents are named by first name, which is why a first name already in use
        // blocks sign-up.
        final CollectionReference Prof=db.collection("Profile");
        final String Name=firstName.getEditText().getText().toString().trim();


        // Reads the whole Profile collection and compares each document ID with the trimmed first
        // name, exactly and case-sensitively. A match stops sign-up before any account is created.
        Prof.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {


                for(DocumentSnapshot ds: queryDocumentSnapshots) {

                        if(ds.getId().equals(Name)){
                            Toast.makeText(SignUpLayout.this, "Username Already Exist Try Adding Numbers To Your Name",Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        return;
                    }


                }

                // Reached only when no Profile document has that name. A failure, such as an email
                // already in use, shows the exception message and ends the flow.
                myAuth.createUserWithEmailAndPassword(Email,Password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(SignUpLayout.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                            return;
                        }

                        // Values are read again from the views here because this callback can run
                        // a second time after the picture upload finishes.
                        String em = email.getEditText().getText().toString().trim();
                        String ps = psw.getEditText().getText().toString().trim();
                        String first = firstName.getEditText().getText().toString().trim();
                        String last = lastName.getEditText().getText().toString().trim();
                        String ag = age.getEditText().getText().toString().trim();
                        // validateGender guarantees one box is checked, so an unchecked male box
                        // means female.
                        String gen = male.isChecked() ? "male" : "female";



                        // On the first pass with no picture, the default URL is used and both
                        // flags are set, so the writes below run at once. With a picture, the
                        // writes are skipped on this pass and the upload callbacks call
                        // onComplete(task) again.
                        if (imageHandled == "false") {
                            if (uri == null) {
                                imageuploaded = "true";
                                Image = "https://i.pinimg.com/originals/fd/0c/55/fd0c559856ca991e9e28937dc802f0b0.png";
                                imageHandled = "true";

                            } else {


                                // The storage path is a folder named by the first name, holding a
                                // file named with the first name followed by the Uri's last path
                                // segment.
                                folder = FirebaseStorage.getInstance().getReference().child(first);
                                final StorageReference imageName = folder.child(first + uri.getLastPathSegment());
                                imageName.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                        Toast.makeText(SignUpLayout.this, "uploaded", Toast.LENGTH_SHORT).show();

                                        imageName.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                imageuploaded = "true";
                                                Toast.makeText(SignUpLayout.this, "done" + uri.toString(), Toast.LENGTH_SHORT).show();
                                                Image = String.valueOf(uri);
                                                imageHandled = "true";
                                                // Re-entering with imageHandled set to "true" skips
                                                // the picture branch, and imageuploaded being "true"
                                                // lets the documents be written with the download
                                                // URL.
                                                onComplete(task);
                                            }

                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(SignUpLayout.this, "error", Toast.LENGTH_SHORT).show();
                                                // The file is stored but its URL could not be read.
                                                // Clearing uri makes the re-entered onComplete take
                                                // the no-picture branch and use the default URL.
                                                uri = null;
                                                onComplete(task);
                                            }
                                        });

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Toast.makeText(SignUpLayout.this, "error", Toast.LENGTH_SHORT).show();
                                        // The account is made: it goes on with the default picture, as without one
                                        uri = null;
                                        onComplete(task);
                                    }
                                });
                            }
                        }
                        // True on the first pass only when no picture was chosen; otherwise it
                        // becomes true on the re-entry from the upload callbacks.
                        if (imageuploaded == "true") {


                            String uid = myAuth.getUid();
                            // The birthday is saved as a document with a single date field.
                            Map birthdayDate = new HashMap<>();
                            birthdayDate.put("date", mbirthday);


                            // No password in the document: the sign-in service alone keeps and checks it
                            User user = new User(uid, first, last, ag, em, null, gen, Image, phonenum, "gquiiz","");
                            WeekView weekView=new WeekView(first,false,false,false,false);
                            WeekScore weekScore=new WeekScore(first,0,0,0,0,0,0,false);
                            final Calendar mcalendar = Calendar.getInstance(TimeZone.getDefault());
                            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1
                            // stores a value from 0 to 6.
                            Daily daily=new Daily(mcalendar.get(Calendar.DAY_OF_WEEK)-1,true,1);
                            Id myid=new Id(uid);
                            List<AddItem> list=new ArrayList<>();
                            list.add(new AddItem("10 sec",1));
                            // The starter Profile gets a one-element AddItem list alongside its
                            // numeric fields.
                            Profile profile = new Profile(0,0,1,0,list);
                            CollectionReference view=db.collection("View");
                            CollectionReference week=db.collection("Week");
                            CollectionReference daily1=db.collection("Daily");
                            CollectionReference birthday=db.collection("Birthday");
                            CollectionReference tut = db.collection("Tut");

                            Tut model = new Tut(false,0,false,0,0,false);

                            tut.document(first).set(model);

                            // Users is the only collection here keyed by the account uid; every
                            // other document uses the first name checked at the start of upload.
                            users.document(uid).set(user);

                            id.document(first).set(myid);
                            Prof.document(first).set(profile);
                            week.document(first).set(weekScore);
                            view.document(first).set(weekView);
                            birthday.document(first).set(birthdayDate);
                            // Set before navigation so the flag is already true when MainActivity
                            // starts.
                            MCommon.firstTime = true;


                            daily1.document(first).set(daily);
                            // LoadingActivity writes the video counters only on a day with a reward, and sign-up day has none
                            db.collection("Video").document(first).set(new Video_Limit(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0));


                            // None of the set calls above is awaited; sign-in starts as soon as
                            // they are queued. Only sign-in success dismisses the dialog, opens
                            // MainActivity and finishes this screen so Back does not return to it.
                            myAuth.signInWithEmailAndPassword(em, ps).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    MCommon.logged = true;
                                    progressDialog.dismiss();
                                    startActivity(new Intent(SignUpLayout.this, MainActivity.class));
                                    finish();
                                }
                            });

                        }

                    }
                });


            }
        });
}
}
