/*
 * Builds an AlertDialog around one ImageView and has Picasso load the clicked user's profile image
 * URL into it in the background.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

/**
 * Shows MCommon.clickedUser's profile picture in full. A tap on the picture closes it.
 */
public class ProfileImage extends AppCompatDialogFragment {
    ImageView image;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.profile_image_dialog, null);
        image = view.findViewById(R.id.full_image);
        // MCommon.clickedUser must be set before the dialog is shown. The picture may appear a
        // moment after the dialog opens, since Picasso loads it asynchronously.
        Picasso.get().load(MCommon.clickedUser.getProfileImage()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog returns the dialog built below, so dismissing it ends this fragment as
                // well.
                getDialog().dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
