/*
 * Shows one ranked player's stats in a borderless, non-cancelable dialog, taking the player from
 * the shared MCommon.stats rather than from arguments, so that value must be set before the dialog
 * is created. The header button either closes the preview or hands the player's name back through
 * onSend. The host reaches onSend through the target fragment, which onAttach reads, so
 * setTargetFragment must be called before show. The avatar comes from the player's image URL
 * through Picasso, or, with no URL, from bundled drawables that loadImage picks by exact name.
 */
package com.fendevik.gquiz.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

public class RankPreviewDialog extends AppCompatDialogFragment {
    Button profile;
    TextView name;
    TextView played;
    TextView won;
    TextView draw;
    TextView science;
    TextView social;
    TextView english;
    TextView maths;
    ImageView image;
    /**
     * Assigned in onAttach from the target fragment; if no target was set, the cast of null
     * succeeds and this stays null.
     */
    public onSend listener;


    FirebaseFirestore db ;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.rank_preview_dialogue, null);

        name = view.findViewById(R.id.name);
        played = view.findViewById(R.id.games);
        won = view.findViewById(R.id.won);
        draw = view.findViewById(R.id.draw);
        science = view.findViewById(R.id.tScience);
        social = view.findViewById(R.id.tsocial);
        english = view.findViewById(R.id.tEnglish);
        maths = view.findViewById(R.id.tmaths);

        image = view.findViewById(R.id.image);
        profile = view.findViewById(R.id.fullprofile);
        // Read once here; both the click handler and the fill below use this snapshot, even if
        // MCommon.stats changes later.
        final OnlineStat stats = MCommon.stats;

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a computer player (no image) has no profile to show: the preview closes
                if (stats.getImage() == null) dismiss();
                else listener.profile(stats.getName());
            }
        });





        // When no stats are set, every text view keeps its layout default.
        if(stats != null){
            name.setText(stats.getName());
            // Numbers are turned into text by concatenating them with an empty string, because
            // passing an int to setText would be read as a string resource id.
            played.setText(stats.getTotalGames()+"");

            science.setText(stats.getScienceScore()+"");
            maths.setText(stats.getMathsScore()+"");
            english.setText(stats.getEnglishScore()+"");
            social.setText(stats.getSocialScore()+"");
            won.setText(stats.getPassed()+"");
            // Shows games not passed, the difference of the two counts; for example 12 games with
            // 9 passed shows 3.
            draw.setText(stats.getTotalGames() - stats.getPassed()+"");

            // A missing image URL selects the bundled avatar by name; otherwise Picasso loads the
            // URL into the same view.
            if(stats.getImage() == null){
                loadImage(stats.getName(),image);
            }else{
                Picasso.get().load(stats.getImage()).into(image);
            }


        }


        builder.setView(view);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(100,300);
        // A color value of 0 is fully transparent, so only the inflated layout is drawn, without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        return  dialog;
    }







    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // Casts the target fragment, not the context, so the message below names the context
            // even though the failed cast was on the fragment.
            listener = (RankPreviewDialog.onSend) getTargetFragment();
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + "Must implement");
        }

    }

    /**
     * Works in two steps: the first switch turns an exact, case-sensitive name into an index from
     * 0 to 19, and the second turns that index into a drawable. A name not in the list gives -1,
     * which no case in the second switch matches, so the view keeps whatever it showed before. A
     * short toast appears on every call, whatever the name.
     */
    private void loadImage(String s,ImageView imageView) {


        Toast.makeText(getActivity(), "image", Toast.LENGTH_SHORT).show();
        int i;
        switch (s){


            case "Kwame": i = 0;
            break;
            case "John": i=1;
                break;
            case "Exodus": i=2;
                break;
            case "Millicent": i =3;
                break;
            case "Henry": i=4;
                break;
            case "Paul": i=5;
                break;
            case "Jha": i=6;
                break;
            case "Boateng": i = 7;
                break;
            case "Mercy": i=8;
                break;
            case "Strong": i=9;
                break;
            case "Papa": i=10;
                break;
            case "Jade": i=11;
                break;
            case "Kimilist": i=12;
                break;
            case "Filicia": i=13;
                break;
            case "Charity": i=14;
                break;
            case "Brave": i=15;
                break;
            case "Hafiz": i=16;
                break;
            case "Mohammad": i=17;
                break;
            case "Gifty": i=18;
                break;
            case "Jordan": i=19;
                break;

            default: i = -1;
                break;
        }


        switch (i){
            case 0: imageView.setImageResource(RImages.kwame);
                break;
            case 1: imageView.setImageResource(RImages.john);
                break;
            case 2: imageView.setImageResource(RImages.exodus);
                break;
            case 3: imageView.setImageResource(RImages.millicent);
                break;
            case 4: imageView.setImageResource(RImages.henry);
                break;
            case 5: imageView.setImageResource(RImages.paul);
                break;
            case 6: imageView.setImageResource(RImages.jha);
                break;
            case 7: imageView.setImageResource(RImages.boateng);
                break;
            case 8: imageView.setImageResource(RImages.mercy);
                break;
            case 9: imageView.setImageResource(RImages.strong);
                break;
            case 10: imageView.setImageResource(RImages.papa);
                break;
            case 11: imageView.setImageResource(RImages.jade);
                break;
            case 12: imageView.setImageResource(RImages.kimilist);
                break;
            case 13: imageView.setImageResource(RImages.filicia);
                break;
            case 14: imageView.setImageResource(RImages.charity);
                break;
            case 15: imageView.setImageResource(RImages.brave);
                break;
            case 16: imageView.setImageResource(RImages.hafiz);
                break;
            // Indices 17 to 19 all share the same generic student drawable instead of an avatar of
            // their own.
            case 17: imageView.setImageResource(R.drawable.student);
                break;
            case 18: imageView.setImageResource(R.drawable.student);
                break;
            case 19: imageView.setImageResource(R.drawable.student);
                break;
        }




    }
    /**
     * Carries a player's name to the target fragment when the header button is pressed for a
     * player who has an image.
     */
    public interface onSend{
        void profile(String name);
    }



}
