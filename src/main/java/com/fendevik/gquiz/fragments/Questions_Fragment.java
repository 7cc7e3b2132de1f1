/*
 * Lists the quiz questions stored in Firestore, filtered by a category spinner, and opens the
 * add-question dialog either blank or filled from a tapped row. onStart is the single loader, and
 * the spinner listener, the delete handler and the fragment lifecycle all call it. Each call
 * builds a fresh list and adapter. eachques always holds the list that belongs to the newest load,
 * which is how late replies from an older load are kept off the screen.
 */
package com.fendevik.gquiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.QuestionAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class Questions_Fragment extends Fragment implements QuestionAdapter.OnItemClickListener {
    Button addQuestion;
    Spinner categ;
    /**
     * Spinner text of the chosen category; the default "All" makes onStart query every entry of
     * R.array.Spinner_Items instead of only one.
     */
    String category = "All";
    private RecyclerView mRecyclerView;
    private QuestionAdapter mQuestAdapter;
    private FirebaseFirestore db;

    TextView tquest;
    List<SaveQuestion> questions = new ArrayList<>();
    /**
     * Points at the list owned by the most recent onStart call; the success listeners compare
     * against it to decide whether they may refresh the adapter and the count.
     */
    List<AllQuestions> eachques = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.questions_fragment,container,false);
        addQuestion=view.findViewById(R.id.addQuest);
        db=FirebaseFirestore.getInstance();
        tquest=view.findViewById(R.id.t_ques_num);
        categ=view.findViewById(R.id.chose_categ);
        mRecyclerView=view.findViewById(R.id.quest_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(getActivity(), R.array.Spinner_Items,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categ.setAdapter(adapter);

        // Choosing a category reruns onStart rather than filtering what is already loaded, so
        // every change issues new Firestore queries.
        categ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                category=parent.getItemAtPosition(position).toString();
                Toast.makeText(getActivity(), category, Toast.LENGTH_SHORT).show();
                onStart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        addQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Clicked", Toast.LENGTH_SHORT).show();
                AddQuestion_Fragment addQfragment=new AddQuestion_Fragment();
                // Opens the dialog with no arguments; myItemClick opens the same dialog with a
                // Bundle holding the question's fields.
                addQfragment.show(getFragmentManager(),"Add Question");
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lists the chosen category's questions where Add writes and Play reads them,
        // Question/{categ}/Difficulty/{dif}; a later load replaces the list of an earlier one
        final List<AllQuestions> list = eachques = new ArrayList<>();
        mQuestAdapter = new QuestionAdapter(getActivity(), list);
        mQuestAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mQuestAdapter);
        // Every name in the spinner array is visited, but only the matching one is queried, or all
        // of them for "All", which sends one request per category.
        for (String c : getResources().getStringArray(R.array.Spinner_Items)) {
            if (category.equals("All") || category.equals(c)) {
                db.collection("Question").document(c).collection("Difficulty").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (DocumentSnapshot d : queryDocumentSnapshots) {
                            // Each Difficulty document maps to a SaveQuestion whose whole
                            // allQuestions array is appended. The list is therefore grouped by
                            // category in reply order and then by difficulty document.
                            list.addAll(d.toObject(SaveQuestion.class).getAllQuestions());
                        }
                        // A reply that belongs to a replaced load still fills its own list, but
                        // that list is no longer shown, so only the current load notifies the
                        // adapter. The count is a running total: with categories of 10 and 5
                        // questions it shows 10 or 5 after the first reply and 15 after the
                        // second.
                        if (list == eachques) {
                            mQuestAdapter.notifyDataSetChanged();
                            tquest.setText(String.valueOf(list.size()));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void myItemClick(int position, AllQuestions question) {
        // Every field is passed as a string under short keys (catego, Diff, cAns, Top) for the
        // dialog to read back; a null field throws at toString before the dialog opens.
        Bundle bundle=new Bundle();
        bundle.putString("question",question.getQuestion().toString());
        bundle.putString("A",question.getAnswerA().toString());
        bundle.putString("B",question.getAnswerB().toString());
        bundle.putString("C",question.getAnswerC().toString());
        bundle.putString("D",question.getAnswerD().toString());
        bundle.putString("catego",question.getCateg().toString());
        bundle.putString("Diff",question.getDif().toString());
        bundle.putString("cAns",question.getCorrectAnswer().toString());
        bundle.putString("Top",question.getTopic().toString());
        AddQuestion_Fragment addQfragment=new AddQuestion_Fragment();
        addQfragment.setArguments(bundle);
        addQfragment.show(getFragmentManager(),"Add Question");
    }

    @Override
    public void OndeleteClick(int position, AllQuestions question) {
        Toast.makeText(getActivity(), "delete"+question.getQuestion().toString(), Toast.LENGTH_SHORT).show();
        // The document is found from the question's own category and difficulty. arrayRemove drops
        // only the stored entries equal to the serialized question, so a question whose fields
        // differ from the stored map stays in place.
        db.collection("Question").document(question.getCateg()).collection("Difficulty").document(question.getDif())
                .update("allQuestions", FieldValue.arrayRemove(question));
        // Rebuilds the list from Firestore through onStart.
        onStart();
    }

}
