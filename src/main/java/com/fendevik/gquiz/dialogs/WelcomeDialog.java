/*
 * Shows a daily login reward whose size grows with an unbroken streak of days. It compares the
 * shared MCommon.mDaily's stored yesterday against the previous weekday; if they differ, it resets
 * the streak to day 1 both locally and in the Daily document. The streak day chooses the
 * highlighted tile, the tick views revealed for earlier days and the price. Collect adds price to
 * the user's coins, advances the Daily record and may start the home tutorial. Double-up shows a
 * rewarded ad, and earning the reward turns price into twice its value through a count animation.
 * price, doubledcoins, watchedvideo and progressDialog are shared between the listeners, the ad
 * callbacks and load.
 */
package com.fendevik.gquiz.dialogs;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Calendar;
import java.util.TimeZone;

public class WelcomeDialog extends AppCompatDialogFragment {

    RelativeLayout day1,day2,day3,day4,day5;
    LinearLayout d1,d2,d3,d4,d5;
    TextView close;

    Button collect;
    TextView doubleup;
    TextView mprice;
    RewardedAd rewardedAd;
    ProgressDialog progressDialog;
    /**
     * Set when double-up is tapped before the rewarded ad has loaded, so the load callback knows
     * to show the ad as soon as it arrives.
     */
    boolean watchedvideo = false;
    /**
     * Stays 0 until the user earns the ad reward; a value above 0 is what lets the close callback
     * start the count animation.
     */
    int doubledcoins = 0;
    /**
     * Coins awarded for the current streak day, set in onCreateDialog and replaced by the doubled
     * amount during the count animation.
     */
    int price =0;
    AdView mAdView ;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater().inflate(R.layout.welcome_dialog,null);

        d1 = view.findViewById(R.id.day1v);
        d2 = view.findViewById(R.id.day2v);
        d3 = view.findViewById(R.id.day3v);
        d4 = view.findViewById(R.id.day4v);
        d5 = view.findViewById(R.id.day5v);
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A banner ad is requested as the dialog's view is built; it is separate from the rewarded
        // ad used for doubling.
        mAdView.loadAd(adRequest);

        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Only a tap on double-up that came before loading finished sets watchedvideo, so
                // a load that finishes without that tap does not open the ad.
                if (watchedvideo) {
                    load();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {

            }
        };


        rewardedAd = new RewardedAd(getActivity(),
                "ca-app-pub-0000000000000000/0000000000");
        // Loading starts as the dialog is created so the ad may already be ready when double-up is
        // tapped.
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);


        day1 = view.findViewById(R.id.d1);
        day2 = view.findViewById(R.id.d2);
        day3 = view.findViewById(R.id.d3);
        day4 = view.findViewById(R.id.d4);
        day5 = view.findViewById(R.id.d5);
        collect = view.findViewById(R.id.collectprice);
        doubleup = view.findViewById(R.id.double_up);
        doubleup.setClickable(true);
        mprice = view.findViewById(R.id.pricetext);

        int pos = MCommon.mDaily.getDay();

        final Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6.
        final int dayofWeek = (c.get(Calendar.DAY_OF_WEEK))-1;

        // Adding 6 and taking mod 7 steps back one day with wrap-around: Monday (1) gives 0, and
        // Sunday (0) gives 6.
        int tyesterday = (dayofWeek+6)%7;

        // A stored yesterday equal to the previous weekday means the user collected yesterday and
        // the streak continues. Any other value, including a gap of a week or more that lands on
        // the same weekday, is treated the same way by this check.
        if(tyesterday == MCommon.mDaily.getYesterday()){
            Toast.makeText(getActivity(),"Correct",Toast.LENGTH_LONG).show();
        }else{
            FirebaseFirestore db = FirebaseFirestore.getInstance();

            CollectionReference collectionReference = db.collection("Daily");

            // The reset writes day 1 locally and in Firestore and stores today's index as
            // yesterday; pos is forced to 1 so this dialog shows the day-one reward.
            MCommon.mDaily.setDay(1);

            collectionReference.document(MCommon.cUser.getFirstName())
                    .update("day",1);

            collectionReference.document(MCommon.cUser.getFirstName())
                    .update("yesterday", dayofWeek);

            pos = 1;
        }


        // Days 1 to 5 pay 10, 30, 50, 100 and 150 and reveal the ticks for all earlier days; any
        // other value pays 150 and reveals all five ticks.
        if(pos == 1 ){

            day1.setBackgroundColor(Color.parseColor("#FFEFE1"));
            price = 10;
            mprice.setText(String.valueOf(price));
        }else if(pos == 2){

            day2.setBackgroundColor(Color.parseColor("#FFEFE1"));
            d1.setVisibility(View.VISIBLE);

            price = 30;
            mprice.setText(String.valueOf(price));

        }else if(pos == 3){

            day3.setBackgroundColor(Color.parseColor("#FFEFE1"));
            d1.setVisibility(View.VISIBLE);
            d2.setVisibility(View.VISIBLE);


            price = 50;
            mprice.setText(String.valueOf(price));

        }else if(pos == 4){
                day4.setBackgroundColor(Color.parseColor("#FFEFE1"));
            d1.setVisibility(View.VISIBLE);
            d2.setVisibility(View.VISIBLE);
            d3.setVisibility(View.VISIBLE);

            price = 100;
            mprice.setText(String.valueOf(price));

        }else if(pos == 5){
            day5.setBackgroundColor(Color.parseColor("#FFEFE1"));

            d1.setVisibility(View.VISIBLE);
            d2.setVisibility(View.VISIBLE);
            d3.setVisibility(View.VISIBLE);
            d4.setVisibility(View.VISIBLE);

            price = 150;
            mprice.setText(String.valueOf(price));

        }else{

            price = 150;
            mprice.setText(String.valueOf(price));

            d1.setVisibility(View.VISIBLE);
            d2.setVisibility(View.VISIBLE);
            d3.setVisibility(View.VISIBLE);
            d4.setVisibility(View.VISIBLE);
            d5.setVisibility(View.VISIBLE);

        }


        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the Calendar captured when the dialog was created. Collecting on a Tuesday
                // stores 2, and on Wednesday the check above computes (3+6)%7 = 2 and keeps the
                // streak.
                int dayofWeek = (c.get(Calendar.DAY_OF_WEEK));


                final int yesterday = dayofWeek-1;


                FirebaseFirestore db = FirebaseFirestore.getInstance();
                CollectionReference profile = db.collection("Profile");
                CollectionReference scored = db.collection("Score");
                CollectionReference daily = db.collection("Daily");

                scored.document(MCommon.cUser.getFirstName()).delete();

                int coins = MCommon.userprofile.getCoins();
                // The new total is the locally cached coin count plus price, written as an
                // absolute value; if the doubling animation has run, price already holds the
                // doubled amount.
                final  int newCoins = price+coins;
                // For users with a school, the "<name>,new" entry in the school's studentname
                // array is swapped for the plain name.
                if(!MCommon.cUser.getSchool().equals("")){
                    final CollectionReference schcoll = db.collection("School");

                    schcoll.document(MCommon.cUser.getSchool()).update("studentname",FieldValue.arrayRemove(MCommon.cUser.getFirstName()+",new"));
                    schcoll.document(MCommon.cUser.getSchool()).update("studentname",FieldValue.arrayUnion(MCommon.cUser.getFirstName()));

                }

                profile.document(MCommon.cUser.getFirstName()).update("coins",newCoins);
               boolean collected = true;
                daily.document(MCommon.cUser.getFirstName()).update("collected",collected);
                daily.document(MCommon.cUser.getFirstName()).update("yesterday",yesterday);
                // Taken from the local mDaily, which was already reset to 1 when the streak broke,
                // so a reset day stores 2 as the next day.
                int nextDay = MCommon.mDaily.getDay()+1;

                daily.document(MCommon.cUser.getFirstName()).update("day",nextDay);

                // The home tutorial shows once; the seen flag is set both locally and in the
                // user's Tut document so it is not shown again.
                if(MCommon.tut != null){
                   if(!MCommon.tut.isHome()){
                       //have'nt seen tut on checkign home
                       MCommon.tutorial = new Tutorial("Home","Tap the task icon to view todays task");
                       Tut_Dailog tutDailog = new Tut_Dailog();
                       tutDailog.show(getFragmentManager(),"tut");
                       MCommon.tut.setHome(true);
                       db.collection("Tut").document(MCommon.cUser.getFirstName()).update("home",true);
                   }
                }

                // The cast requires the hosting activity to be MainActivity; getit is called
                // before the dialog is dismissed.
                final MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.getit();

                getDialog().dismiss();
            }
        });


        doubleup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded ad is shown at once; otherwise a progress dialog waits, and the load
                // callback calls load once the ad arrives because watchedvideo is now set.
                if(rewardedAd.isLoaded()){
                    load();
                }else{
                    watchedvideo = true;

                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle("Loading");
                    progressDialog.show();

                }
            }
        });

        close = view.findViewById(R.id.close_welcome_dialog);
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getDialog().dismiss();
            }
        });
        builder.setView(view);
        builder.setCancelable(false);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Builds the rewarded-ad callbacks, closes any waiting progress dialog and shows the ad.
     * Doubling happens only when the user earns the reward and then closes the ad.
     */
    public void load(){

        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.

                if(doubledcoins > 0){
                    // Runs only after a reward has been earned, since closing the ad early leaves
                    // doubledcoins at 0.
                    startCountAnimation();
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                // User earned reward.
                Toast.makeText(getActivity(),"Earned",Toast.LENGTH_SHORT).show();
                watchedvideo = true;
                // Twice the current price, for example day 3's 50 becomes 100.
                doubledcoins = price*2;
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display
            }
        };
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();

        }

        rewardedAd.show(getActivity(), adCallback);

    }


    /**
     * Animates the shown value from price to doubledcoins over one second, showing each frame as
     * "+" followed by the value.
     */
    private void startCountAnimation() {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(price, doubledcoins);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mprice.setText("+"+ animator.getAnimatedValue());
                // Setting price to doubledcoins on each frame makes a later collect add the
                // doubled amount, for example 100 instead of 50.
                price = doubledcoins;

            }
        });
        animator.setDuration(1000);
        animator.start();
    }


}
