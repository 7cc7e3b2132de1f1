package com.fendevik.gquiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.google.android.material.textfield.TextInputLayout;

public class ConfirmPassword extends DialogFragment {
    TextInputLayout confirm;
    int tryPassword = 0;
    Button btnconfirm;
    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.confirm_password, container, false);
        confirm = root.findViewById(R.id.confirm_password);
        btnconfirm = root.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPassword();
            }
        });
        return root;
    }

    private void confirmPassword() {
         String confirmp = confirm.getEditText().getText().toString().trim();
         if(tryPassword<7){
            if(confirmp.equals(MCommon.cUser.getPassword())){
                ProfileFragment profileFragment  = (ProfileFragment)getFragmentManager().findFragmentById(R.id.fragment_layout);
                profileFragment.confirmation(true);
                this.getDialog().dismiss();
                getDialog().dismiss();
            }else{
                tryPassword++;
                confirm.setError("Incorrect Password");
            }

         }else
             Lock();

    }

    private void Lock() {
    }
}
