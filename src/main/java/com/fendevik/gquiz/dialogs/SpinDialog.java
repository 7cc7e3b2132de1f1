/*
 * Runs a twelve-box prize wheel inside a dialog: a Handler on the main thread posts one Runnable
 * at a time, and each clears all boxes, schedules the next step and then colours one box orange.
 * spin() picks the step from the shared counter number, and reset() both clears the boxes and
 * calls spin() again, so the two methods form a self-renewing chain until exit is set. Pressing
 * the button first starts the chain and afterwards calls stop(), which slows the steps and starts
 * a 20-step countdown. When the countdown ends, reset() records a Won in MCommon.won and, one
 * second later, replaces this dialog with a WonDialog.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Won;
import com.fendevik.gquiz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SpinDialog extends AppCompatDialogFragment {
    RelativeLayout box1;
    RelativeLayout box10;
    RelativeLayout box11;
    RelativeLayout box12;
    RelativeLayout box2;
    RelativeLayout box3;
    RelativeLayout box4;
    RelativeLayout box5;
    RelativeLayout box6;
    RelativeLayout box7;
    RelativeLayout box8;
    RelativeLayout box9;
    Button Stop;
    Handler setDelay;
    Runnable startDelay;
    /**
     * Step counter read by spin() to choose which box's Runnable to post; it is changed only
     * inside those Runnables, and the box-12 step sets it back to 1.
     */
    int number = 1;
    /**
     * Milliseconds between steps for every box except box1: 100 while spinning freely, plus 100
     * per stop() call, plus 70 once the result is reached.
     */
    int delay = 100;
    /**
     * Values 1 to 12, reshuffled on every reset(), and stop() reads the second element as a random
     * target; Arrays.asList is fixed-size but allows set, so Collections.shuffle works on it.
     */
    List<Integer> limit = Arrays.asList(1, 2,3,4,5,6,7,8, 9, 10, 11, 12);
    /**
     * Delay in ms for the box-1 step: 0 until stop(), then a shuffled value from 1 to 12; it must
     * also be non-zero for the result to fire.
     */
    int target=0;
    int it;
    boolean stop = false;
    boolean exit =false;
    /**
     * Counts reset() calls, but only the count since the last stop() matters, because stop()
     * zeroes it and the result fires at 20.
     */
    int round =0;

    /**
     * The twelve boxes in order; only reset() walks this list, to give each box the same id, while
     * colouring goes through the single box fields.
     */
    List<RelativeLayout> layout = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.spin_dialog, null);
        // A Handler built without a Looper binds to the calling thread, here the main thread, so
        // every posted step may touch the views directly.
        setDelay = new Handler();

        box1 = view.findViewById(R.id.box1);
        box2 = view.findViewById(R.id.box2);
        box3 = view.findViewById(R.id.box3);
        box4 = view.findViewById(R.id.box4);
        box5 = view.findViewById(R.id.box5);
        box6 = view.findViewById(R.id.box6);
        box7 = view.findViewById(R.id.box7);
        box8 = view.findViewById(R.id.box8);
        box9 = view.findViewById(R.id.box9);
        box10 = view.findViewById(R.id.box10);
        box11 = view.findViewById(R.id.box11);
        box12 = view.findViewById(R.id.box12);
        layout.add(box1);
        layout.add(box2);
        layout.add(box3);
        layout.add(box4);
        layout.add(box5);
        layout.add(box6);
        layout.add(box7);
        layout.add(box8);
        layout.add(box9);
        layout.add(box10);
        layout.add(box11);
        layout.add(box12);

        Stop = view.findViewById(R.id.stop);
        // The button's label doubles as state: the first press, while it reads Start, begins the
        // chain, and afterwards it reads Stop so every further press calls stop() again.
        Stop.setText("Start");
        Stop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(Stop.getText().toString().equals("Start")) {
                    spin();
                    Stop.setText("Stop");
                } else {
                   stop();
                }
            }
        });

        builder.setView(view);
        return builder.create();
    }

    /**
     * With limit already shuffled, target becomes a value from 1 to 12, round restarts at 0 and
     * delay grows by 100 ms, so after one press steps come every 200 ms; pressing again restarts
     * the 20-step count and adds another 100 ms.
     */
    private void stop() {
        target = limit.get(1);
        it = target;
        round = 0;
        stop = true;
        delay = delay+100;
    }

    /**
     * Posts exactly one step: number changes only inside the posted Runnables, so during this call
     * it has one value and just the matching if runs. For example, number 3 posts a Runnable that,
     * delay ms later, clears the boxes, colours box3 and adds one to number.
     */
    private void spin() {

        if(number==1) {
            startDelay = new Runnable() {
                @Override
                public void run() {
                    // reset() calls spin() before this box is coloured and before number is
                    // advanced, so the next step is chosen from number's value at this moment.
                    reset();
                    box1.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            // Box1 waits target ms instead of delay: no wait before stop(), then 1 to 12 ms.
            setDelay.postDelayed(startDelay, target);
        }

        if(number==2) {
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box2.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number==3){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box3.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number==4){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box4.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==5){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box5.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==6){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box6.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==7){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box7.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==8){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box8.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==9){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box9.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==10){
            // Gives box10 the active id, which the next reset() overwrites with no_student like
            // every other box.
            box10.setId(R.id.active);
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box10.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==11){
            startDelay = new Runnable() {
                @Override
                public void run() {
                    reset();
                    box11.setBackgroundColor(Color.parseColor("#ff6d00"));
                    number++;
                }
            };
            setDelay.postDelayed(startDelay, delay);
        }
        if(number ==12){

            startDelay = new Runnable() {
                @Override
                public void run() {
                    // Wrapping to 1 before reset() makes the spin() call inside it post the box-1
                    // step, so the wheel runs on from box12 back to box1.
                    number = 1;
                    reset();
                    box12.setBackgroundColor(Color.parseColor("#ff6d00"));

                }
            };
            setDelay.postDelayed(startDelay, delay);

        }

    }

    /**
     * Called at the start of every step: whitens all twelve boxes, gives each the no_student id,
     * reshuffles limit and counts the step, then either ends the spin with a prize or calls spin()
     * to schedule the next step.
     */
    private void reset() {
        box1.setBackgroundColor(Color.parseColor("#ffffff"));
        box2.setBackgroundColor(Color.parseColor("#ffffff"));
        box3.setBackgroundColor(Color.parseColor("#ffffff"));
        box4.setBackgroundColor(Color.parseColor("#ffffff"));
        box5.setBackgroundColor(Color.parseColor("#ffffff"));
        box6.setBackgroundColor(Color.parseColor("#ffffff"));
        box7.setBackgroundColor(Color.parseColor("#ffffff"));
        box8.setBackgroundColor(Color.parseColor("#ffffff"));
        box9.setBackgroundColor(Color.parseColor("#ffffff"));
        box10.setBackgroundColor(Color.parseColor("#ffffff"));
        box11.setBackgroundColor(Color.parseColor("#ffffff"));
        box12.setBackgroundColor(Color.parseColor("#ffffff"));
        for(RelativeLayout l:layout){
            l.setId(R.id.no_student);
        }

        Collections.shuffle(limit);
        round++;

        // Fires on the 20th step after the latest stop(), when target is 1 to 12 and so passes the
        // non-zero check; at 200 ms per step that is roughly four seconds, box-1 steps being
        // shorter.
        if(stop && round==20 && target !=0) {
            target = target - 1;
            delay  = delay + 70;
            // This flag is what ends the chain: the check at the end of this method then skips
            // spin(), so no further step is posted.
            exit = true;
            // The prize depends on number as it stands during this reset(): values 1 to 12 each
            // map to a fixed Won, and any other value leaves won null.
            Won won = null;
            if (number ==2) {
                won = new Won("Coins", 100);
            }
            if(number==3){
                won = new Won("Plus 10sec Extra Time",1);
            }
            if(number==4){
                won = new Won("Coins",10);
            }
            if(number==5){
                won = new Won("Plus 10sec Extra Time",2);
            }
            if(number==6){
                won = new Won("Coins",1000);
            }
            if(number==7){
                won = new Won("Coins",100);
            }
            if(number==8){
                won = new Won("Spin",1);
            }
            if(number==9){
                won = new Won("Coins",30);
            }
            if(number==10){
                won = new Won("Plus 30sec Extra Time",1);
            }
            if(number==11){
                won = new Won("Coins",500);
            }
            if(number==12){
                won = new Won("Plus 10sec Extra Time",1);
            }
            if(number==1){
                won = new Won("Coins",50);
            }
            // Stored in the shared MCommon field before the result dialog exists, since WonDialog
            // is created without arguments.
            MCommon.won = won;
            startDelay = new Runnable() {
                @Override
                public void run() {
                    WonDialog wonDialog = new WonDialog();
                    wonDialog.show(getFragmentManager(),"won");
                    getDialog().dismiss();
                }
            };
            // The one-second pause leaves the last coloured box on screen before this dialog is
            // dismissed and WonDialog is shown.
            setDelay.postDelayed(startDelay,1000);

        }
        if(!exit)
            spin();
    }

    // A dialog closed while spinning posts no further step, nor the result dialog
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token clears every pending Runnable and message on this Handler, which matters
        // because startDelay is replaced at each step and no longer points to older posts.
        setDelay.removeCallbacksAndMessages(null);
    }

}
