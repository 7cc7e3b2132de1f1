/*
 * Shows the prizes for first, second and third place of the scheduled game, all derived from the
 * price string in MCommon.schedule.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.R;

import java.util.List;

public class PriceDialog extends AppCompatDialogFragment {
    private List<Item> mItem;




    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.price_dialog, null);
        TextView first, second, third;



        first = view.findViewById(R.id.first_price);
        second = view.findViewById(R.id.second_price);
        third = view.findViewById(R.id.third_price);
        // The price must parse as an int, or parseInt throws NumberFormatException.
        int amount = Integer.parseInt(MCommon.schedule.getPrice());
        float a = (float) amount;
        first.setText(String.valueOf(amount));
        // Second and third place get 50% and 30% of first, truncated toward zero: a price of 333
        // gives 333, 166 (from 166.5) and 99 (from about 99.9).
        second.setText(String.valueOf((int) (a*0.5F)));
        third.setText(String.valueOf((int) (a*0.3F)));



        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }
}
