/*
 * Lists every school in the Firestore "School" collection in a RecyclerView, highest score first,
 * and lets the user narrow it with a live text filter. onAttach must run first, because it stores
 * the host activity as the SchListener. onCreateView then wires the add button and starts one
 * asynchronous query. The query's success callback builds the adapter and only then attaches the
 * search watcher. A tapped row is published through MCommon.clickedSchool before the listener's
 * open() is called, so the next screen reads the chosen school from that shared static field.
 */
package com.fendevik.gquiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.School;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.SchoolAdapter;
import com.fendevik.gquiz.dialogs.AddSchool;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends Fragment implements SchoolAdapter.OnItemClickListener {

    /**
     * Stays null until the query returns at least one school; the search watcher is registered
     * only after this is set, so filtering never reaches a null adapter.
     */
    SchoolAdapter mSchool;
    FirebaseFirestore db = FirebaseFirestore.getInstance() ;
    private CollectionReference schoolCollection;
    public SchListener listener ;
    private RecyclerView mRecyclerView;
    private List<School> schoolList;
    TextInputLayout searchView ;
    Button add ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.school_layout, container, false);
        mRecyclerView = view.findViewById(R.id.school_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        schoolCollection = db.collection("School") ;
        searchView = view.findViewById(R.id.search_bar) ;
        add = view.findViewById(R.id.addSchool) ;
        ((MainActivity) getActivity()).castschoo();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users whose first name is none of four fixed names get the AddSchool dialog, and
                // those four go through the activity's addScholl() instead; MCommon.cUser must
                // already be loaded when the button is pressed.
                if (!MCommon.cUser.getFirstName().equals("Kestrel") && !MCommon.cUser.getFirstName().equals("Marlow")
                    && !MCommon.cUser.getFirstName().equals("Tiberon") && !MCommon.cUser.getFirstName().equals("Quillan")){
                    AddSchool addSchool = new AddSchool() ;
                    addSchool.show(getFragmentManager() ,"addSchool");
                }else{
                    ((MainActivity) getActivity()).addScholl();
                }
            }
        });
        schoolList = new ArrayList<>();
        // Ordering is done by Firestore on the "score" field, so the list and adapter start with
        // the highest-scoring school.
        schoolCollection.orderBy("score", Query.Direction.DESCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot schools) {
                // On an empty result nothing is built: no adapter, no hint text and no text
                // watcher, so typing in the search bar does nothing.
                if (schools.isEmpty()){
                    return;
                }else {
                    for (QueryDocumentSnapshot schoolsnap: schools){
                        School school = schoolsnap.toObject(School.class);
                        schoolList.add(school) ;
                    }
                    // The count comes from the loaded list, e.g. 12 documents give the hint
                    // "Search Through Over 12 Schools".
                    searchView.getEditText().setHint("Search Through Over " + schoolList.size() + " Schools");
                    mSchool = new SchoolAdapter(getActivity(), schoolList);
                    mSchool.setOnItemClickListener(SchoolFragment.this);
                    mRecyclerView.setAdapter(mSchool);
                     searchView.getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The whole current text of the field is passed on every change, not
                            // just the changed characters, and the adapter's Filter does the
                            // matching.
                            mSchool.getFilter().filter(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void OnItemClick(School clickedSchool) {
        // Stored before open() is called so the host can read the chosen school from MCommon when
        // it opens the next screen.
        MCommon.clickedSchool = clickedSchool ;
        listener.open();
    }

    /**
     * Any activity hosting this fragment must implement this, which onAttach checks.
     */
    public  interface  SchListener{
        void open() ;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SchListener fails here at attach time with a
            // ClassCastException, rather than later on the first row click.
            listener = (SchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "Must implement");
        }
    }
}
