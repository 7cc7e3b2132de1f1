/*
 * Shows the details of the achievement held in MCommon.clickedAcheivment, which must be set before
 * the dialog is created: its name, value, a medal image and a list of description rows. The host
 * activity must be a MainActivity, since the dialog casts it to call showad. The dialog is not
 * cancelable, and each description string becomes one Detail row in a vertical RecyclerView.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Detail;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.DetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class Detail_dialog extends AppCompatDialogFragment {

    TextView name, count;
    ImageView image;
    DetailAdapter mDetailAdaper;
    /**
     * Created with the fragment; onCreateDialog only appends rows to it and never clears it.
     */
    List<Detail> details = new ArrayList<>();
    RecyclerView mRecyclerView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.achv_detail_dialog, null);
        Acheivment acheivment = MCommon.clickedAcheivment;
        ((MainActivity) getActivity()).showad();
        name = view.findViewById(R.id.name);
        count = view.findViewById(R.id.count);
        image = view.findViewById(R.id.image);

        // The suffix Medal is appended for every type, including trophy.
        name.setText(acheivment.getName() + " Medal");
        count.setText((acheivment.getValue()) + "");

        // The medal and trophy branches use the same three drawables; any other name leaves the
        // image unset.
        if(acheivment.getType().equals("medal")){
            if(acheivment.getName().equals("1st")){
                image.setBackgroundResource(R.drawable.a1st);
            }else if(acheivment.getName().equals("2nd")){
                image.setBackgroundResource(R.drawable.a2nd);
            }else if(acheivment.getName().equals("3rd")){
                image.setBackgroundResource(R.drawable.a3rd);
            }
        }
        if(acheivment.getType().equals("trophy")){
            if(acheivment.getName().equals("1st")){
                image.setBackgroundResource(R.drawable.a1st);
            }else if(acheivment.getName().equals("2nd")){
                image.setBackgroundResource(R.drawable.a2nd);
            }else if(acheivment.getName().equals("3rd")){
                image.setBackgroundResource(R.drawable.a3rd);
            }
        }

        for(String des : acheivment.getDesc()){
            // Each entry is stored as two comma-separated parts.
            String[] separated = des.split(",");
            // The second part is passed first: the entry Math,3 becomes a Detail built from 3 then
            // Math. An entry with no comma makes index 1 throw.
            String num = separated[1];
            String cl = separated[0];

            Detail detail = new Detail(num, cl);


            details.add(detail);
        }

        mRecyclerView = view.findViewById(R.id.ach);
        mRecyclerView.setHasFixedSize(true);
        // The default LinearLayoutManager is vertical, giving one row per description entry.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDetailAdaper = new DetailAdapter(getActivity(), details);
        mRecyclerView.setAdapter(mDetailAdaper);


        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(100, 300);
        return dialog;
    }
}
