/*
 * Starts loading a rewarded ad as soon as the dialog is built and shows it when the watch button
 * is tapped. Three flags coordinate the two asynchronous paths: showad records a tap that came
 * before the ad loaded, failed records a load error, and earned records the reward callback. Every
 * path ends in done, which closes the dialog and passes earned to the listener taken from the
 * target fragment in onAttach.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Offers a rewarded video to a player whose online rank is under 8. The target fragment hears
 * whether the video was watched to the reward; it adds the rank itself.
 */
public class Video_dialog extends AppCompatDialogFragment {
    TextView message;
    Button watch;
    RewardedAd rewardedAd;
    /**
     * earned stays false unless onUserEarnedReward fires, so closing the ad early reports false.
     */
    boolean earned = false, showad = false, failed = false;
    public onSend monSend;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.video_dialog, null);
        message = view.findViewById(R.id.video_message);
        watch = view.findViewById(R.id.video_watch);
        // MCommon.onlineStat must be set before this dialog is created.
        message.setText("Your rank is " + MCommon.onlineStat.getRank()
                + ". Watch a video to add 10 to your rank and play online.");

        rewardedAd = new RewardedAd(getActivity(), "YOUR_REWARDED_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Show the ad as soon as it loads if the player already asked for it.
                if (showad) {
                    showad();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                failed = true;
                // Finishes here only when the player has already tapped watch; otherwise a later
                // tap sees failed and finishes then.
                if (showad) {
                    done();
                }
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showad();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    /**
     * Handles three cases. A loaded ad is shown now, a failed load ends the dialog with earned
     * false, and a load still in progress sets showad so the load callback calls back into this
     * method.
     */
    private void showad() {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onRewardedAdClosed() {
                    // Reached after the player closes the ad, whether or not the reward fired
                    // first, so earned decides what the listener hears.
                    done();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    earned = true;
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    done();
                }
            };
            rewardedAd.show(getActivity(), adCallback);
        } else if (failed) {
            done();
        } else {
            showad = true;
            Toast.makeText(getActivity(), "Loading", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses before reporting, so the target fragment gets the result while the dialog is
     * already closing.
     */
    private void done() {
        getDialog().dismiss();
        monSend.watched(earned);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // getTargetFragment is read once here, so setTargetFragment must be called before the
            // dialog is shown. The cast fails at attach if the target does not implement onSend.
            monSend = (onSend) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "Must implement");
        }
    }

    public interface onSend {
        void watched(Boolean status);
    }
}
