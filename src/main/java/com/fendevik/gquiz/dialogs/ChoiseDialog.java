/*
 * Offers two ways to earn a continue: watching a rewarded ad or paying coins. Success is reported
 * to the host activity through ChoiseDailogListener.sendValue with the value free. A rewarded ad
 * starts loading as soon as the dialog is built; if the user asks for it before it is ready, the
 * showad flag makes the load callback display it later. Paying animates the coin counter down and
 * writes the new balance to the user's Profile document. The host activity must implement the
 * listener, which onAttach enforces, and MCommon.userprofile and MCommon.cUser must be set before
 * the dialog opens.
 */
package com.fendevik.gquiz.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class ChoiseDialog extends AppCompatDialogFragment {

    ImageView pay, free;
    TextView coins;
    ChoiseDailogListener listener;
    private List<Item> mItem;
    RewardedAd rewardedAd;
    ProgressDialog progressDialog;
    /**
     * Set by onUserEarnedReward and read when the ad closes; only a true value leads to sendValue.
     */
    boolean earned = false;
    /**
     * Coins charged by the pay button; deduct subtracts it from both the balance shown and the
     * stored balance.
     */
    int payprice = 100;
    /**
     * True once the user has asked for the ad before it finished loading.
     */
    boolean showad = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.choise_dialog, null);

        rewardedAd = new RewardedAd(getActivity() ,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded; show it if the user already asked for it.
                if(showad){
                    showad();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        // Loading starts here, so the ad may already be ready by the time the user taps free.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        pay = view.findViewById(R.id.pay);
        free = view.findViewById(R.id.free);
        coins = view.findViewById(R.id.left_coins);
        coins.setText(String.valueOf(MCommon.userprofile.getCoins()));

        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The progress dialog stays up until showad finds the ad loaded; it is only
                    // dismissed there.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.show();
                    showad();

            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check is strict: with 100 coins and a price of 100 the pay path is refused
                // and the failure alert appears.
                if(MCommon.userprofile.getCoins()>payprice){
                    deduct();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Not Enough coins to continue");
                    builder.setTitle("Failed");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Offers the ad as a fallback; unlike the free button, this path creates no
                    // progress dialog.
                    builder.setNegativeButton("Free", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showad();
                        }
                    });
                    builder.show();

                }
            }
        });

        builder.setView(view);

        return builder.create();
    }

    private void deduct() {
        ValueAnimator anime = new ValueAnimator();
        // Counts from the current balance to balance minus price, for example 250 down to 150 over
        // the 1000 ms set below.
        anime.setObjectValues(MCommon.userprofile.getCoins(), MCommon.userprofile.getCoins() - payprice);
        anime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coins.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        anime.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog is closed and the listener told only when the animation ends, one
                // second after the tap.
                getDialog().dismiss();
                listener.sendValue("free");
            }
        });
        anime.setDuration(1000);
        anime.start();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The new balance is computed from MCommon.userprofile at call time and written without
        // waiting for the animation or for the write result.
        db.collection("Profile").document(MCommon.cUser.getFirstName())
                .update("coins", MCommon.userprofile.getCoins()-payprice);


    }

    private void showad() {

        // Either shows the ad now or defers it; the deferred path comes back here from
        // onRewardedAdLoaded once loading completes.
        if(rewardedAd.isLoaded()){
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                    public void onRewardedAdOpened() {
                        // Ad opened.
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        // Closing the ad always closes this dialog too, whether or not the reward
                        // was earned.
                        getDialog().dismiss();
                        if(earned){
                            listener.sendValue("free");
                        }else{
                            Toast.makeText(getActivity(), "Reward Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                        // User earned reward.
                        Toast.makeText(getActivity(), "Earned", Toast.LENGTH_SHORT).show();
                        earned = true;
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        // Ad failed to display

                    }
                };
                rewardedAd.show(getActivity(), adCallback);
            }else{
                // Show the ad as soon as it finishes loading.
                showad = true;
            Toast.makeText(getActivity(), "Loading", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            listener = (ChoiseDailogListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + "Must implement");
        }
    }

    public interface ChoiseDailogListener {
        public void sendValue(String value);
    }
}
