/*
 * Lists the answered questions from MCommon.questionResults and lets the user report one. The
 * results are copied into a new list handed to QuestionResultAdapter, which calls back into
 * onReport. A report shows a thank-you prompt and then records the question in the Report document
 * keyed by the current user's first name.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.QuestionResult;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.QuestionResultAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionResultDailog extends AppCompatDialogFragment implements QuestionResultAdapter.OnItemClickListener{
    List<QuestionResult> questionResultList;
    RecyclerView mRecyclerView;
    QuestionResultAdapter questionResultAdapter;
    TextView closeDailog;



    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.questions_dailog, null);

        // The adapter gets its own list, so later adding to or removing from
        // MCommon.questionResults does not change what it shows.
        questionResultList = new ArrayList<>();
        for (QuestionResult questionResult: MCommon.questionResults) {
            questionResultList.add(questionResult);
        }

        questionResultAdapter = new QuestionResultAdapter(getActivity(), questionResultList);
        mRecyclerView = view.findViewById(R.id.qresult_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This dialog receives the adapter's item and report callbacks.
        questionResultAdapter.setOnItemClickListener(QuestionResultDailog.this);
        mRecyclerView.setAdapter(questionResultAdapter);

        closeDailog = view.findViewById(R.id.close_dialog);
        closeDailog.setClickable(true);
        closeDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });



        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onItemClick(QuestionResult questionResult) {

    }

    @Override
    public void onReport(QuestionResult questionResult) {
        // The thank-you prompt appears before the write starts and does not wait for it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Thank You For Reporting This Question, We Will Fix It Immediately ");
        builder.setTitle("Reported");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        final CollectionReference report = firestore.collection("Report");
        List<String> reports = new ArrayList<>();
        // The entry joins category, difi and question text with commas; e.g. category Math, difi 2
        // and question Why? give Math,2,Why?
        final String reportString = questionResult.getCategory()+","+questionResult.getDifi()+","+questionResult.getQuestion();
        // Each reporting user has one Report document, keyed by first name.
        report.document(MCommon.cUser.getFirstName()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // For an existing document, arrayUnion adds the entry unless an equal
                        // string is already stored, so reporting the same question twice keeps one
                        // copy.
                        if(documentSnapshot.exists()){
                            report.document(MCommon.cUser.getFirstName()).update("reports", FieldValue.arrayUnion(reportString));
                        }else{
                            // A new document is created whose reports array holds only this entry.
                            reports.add(reportString);
                            Map<String, Object> userReport = new HashMap<>();
                            userReport.put("reports", reports);
                            report.document(MCommon.cUser.getFirstName()).set(userReport);

                        }

                    }
                });


    }
}
