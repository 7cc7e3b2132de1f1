/*
 * Time-up screen with three choices: extra time opens ChooseDialog, restart opens ChoiseDialog,
 * and finish calls the host activity's finishActivity. onAttach requires the host to implement
 * TimeUpDailogListener, so the finish button always has a target. The dialog cannot be cancelled,
 * and sendValue closes it. If the playing tutorial stage is 1, it also shows a time-up hint and
 * raises the stage to 2.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.R;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class TimeUpDialog extends AppCompatDialogFragment implements ChoiseDialog.ChoiseDailogListener {
    TimeUpDailogListener listener;
    private List<Item> mItem;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.time_up_dialog, null);



        ImageView restart = view.findViewById(R.id.restart);
        ImageView extraTime = view.findViewById(R.id.extra_time);
        Button finish = view.findViewById(R.id.finish);

        // Opens the extra-time picker in ChooseDialog under the tag "time_up".
        extraTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "extra time", Toast.LENGTH_SHORT).show();
                ChooseDialog chooseDialog = new ChooseDialog();
                chooseDialog.show(getFragmentManager(),"time_up");
                chooseDialog.onCancel(new DialogInterface() {
                    @Override
                    public void cancel() {
                        Toast.makeText(getActivity(), "cancelled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
        });
        // Restart opens ChoiseDialog, whose sendValue callback this class implements.
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiseDialog choiseDialog = new ChoiseDialog();
                choiseDialog.show(getFragmentManager(),"choise");
                choiseDialog.onCancel(new DialogInterface() {
                    @Override
                    public void cancel() {

                        Toast.makeText(getActivity(), "cancelled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void dismiss() {
                        Toast.makeText(getActivity(), "dismissed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        // The hint appears only at stage 1; the stage is raised to 2 both locally and in "Tut", so
        // it shows once.
        if(MCommon.tut != null && MCommon.tut.getPlaying() == 1) {
            MCommon.tutorial = new Tutorial("Time Up",
                    "Time up? no problem \n" +
                            " you have 2 options to continue \n" +
                            " 1.Extra Time: this option provides a list with purchased items, each item contains an added time for the quiz");
            MCommon.tut.setPlaying(2);
            FirebaseFirestore.getInstance().collection("Tut").document(MCommon.cUser.getFirstName()).update("playing", 2);
            new Tut_Dailog().show(getFragmentManager(), "tut2");

        }

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.finishActivity();
            }
        });

       builder.setView(view);
        // Back presses and outside taps are ignored, so the player must pick one of the three
        // options.
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            listener = (TimeUpDailogListener) context;

        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + "Must implement");
        }
    }

    /**
     * Called by ChoiseDialog; the value is ignored, and this dialog simply closes.
     */
    @Override
    public void sendValue(String value) {
         getDialog().dismiss();

    }


    /**
     * Implemented by the host activity so that the finish button can end it.
     */
    public interface TimeUpDailogListener{
        void finishActivity();
    }
}
