/*
 * Shows a dialog that fills a name, a description and an image from the fragment's argument
 * bundle, with the image fetched by Picasso from the string under "image".
 */
package com.fendevik.gquiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

public class Info extends DialogFragment {

    private FirebaseFirestore db;
    TextView name, description;
    ImageView image;


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.layout_view_item, container, false);

        name = itemView.findViewById(R.id.view_item_name);
        description = itemView.findViewById(R.id.view_item_description);
        image = itemView.findViewById(R.id.view_item_image);

        // The arguments must be set before the dialog is shown and must carry the string keys
        // name, description and image.
        Bundle bundle = getArguments();
        name.setText(bundle.getString("name"));
        description.setText(bundle.getString("description"));

        // Picasso loads the image asynchronously, so this view can be returned before the image
        // appears.
        Picasso.get()
                .load(bundle.getString("image"))
                .into(image);


        return itemView;
    }
}
