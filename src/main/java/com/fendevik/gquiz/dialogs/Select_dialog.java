/*
 * Lets the player choose between joining and creating an online game, in a borderless,
 * non-cancelable dialog hosted by MainActivity. Create reports straight to the target fragment
 * through onSend.open. Join opens a Waiting_dialog whose target is this fragment, and the setup
 * Bundle it later returns through onWait is passed on with onSend.opennext. The target fragment is
 * read in onAttach, so it must be set before the dialog is shown.
 */
package com.fendevik.gquiz.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.R;

public class Select_dialog extends AppCompatDialogFragment implements Waiting_dialog.onWait {
    ImageView close;
    LinearLayout join,create;
    public onSend monSend;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.select_dialogue, null);

        join = view.findViewById(R.id.join);
        create = view.findViewById(R.id.create);
        close = view.findViewById(R.id.close);


        // An ad is shown when the dialog is built; only the close button calls closead, while join
        // and create leave the ad as it is.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.showad();


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.closead();
                getDialog().dismiss();
            }
        });
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "type" argument set to "join" tells the waiting dialog which mode to run,
                // and setting this fragment as its target lets its result come back through
                // open(Bundle).
                Waiting_dialog waiting_dialog = new Waiting_dialog();
                Bundle args = new Bundle();
                args.putString("type","join");
                waiting_dialog.setArguments(args);
                waiting_dialog.setTargetFragment(Select_dialog.this,1);
                waiting_dialog.show(getFragmentManager(),"wait");


                getDialog().dismiss();

            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty name to the target fragment before this dialog closes.
                monSend.open("");
                getDialog().dismiss();

            }
        });





        builder.setView(view);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(100,300);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return  dialog;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // If no target fragment was set, null is cast without error and monSend stays null.
            monSend = (onSend) getTargetFragment();
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + "Must implement");
        }

    }

    @Override
    public void open(Bundle setupArgs) {

        monSend.opennext(setupArgs);
    }



    /**
     * Implemented by the fragment that shows this dialog: open receives the create choice and
     * opennext receives the setup from the join flow.
     */
    public interface onSend{
        void open(String name);
        void opennext(Bundle setupArgs);


    }
}
