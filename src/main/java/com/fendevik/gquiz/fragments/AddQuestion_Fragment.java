/*
 * Lets the user create or edit one quiz question in a dialog and writes it to Firestore at
 * Question/{category}/Difficulty/{difficulty}, as an element of that document's allQuestions
 * array, with its topic added to a topics array. onCreateView binds every view, fills four
 * spinners from string-array resources and then picks a mode: with arguments it edits a question,
 * prefilling the form, and without them it adds a new one. The listeners share state through
 * fields: categ and dif come from the category and difficulty spinners, and cAns comes from a
 * checkbox, the true/false spinner or the arguments. Add, Update and Close read these fields only
 * when clicked, so they write to whatever category and difficulty the spinners last reported, and
 * both stay null until those spinner listeners first fire.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the four answer checkboxes can share one onClick, which makes
 * them behave like a single-choice group.
 */
public class AddQuestion_Fragment extends DialogFragment implements View.OnClickListener {

    Button Add,Update, image,Close,view_image,extractb;
    Spinner c_spinner,d_spinner,true_false,types;
    /**
     * categ and dif hold the texts of the current category and difficulty items and name the
     * target document, while cAns holds the correct answer that Add and Update store with the
     * question.
     */
    String categ,dif,cAns,sQ, sA, sB, sC, sD;
    /**
     * False in edit mode until Update is clicked. Close checks it to decide whether to write the
     * original question back.
     */
    boolean upload;
    TextInputLayout extract;

    TextView clear;
    CheckBox A, B, C, D;
    TextInputLayout mQuestion, AnsA, AnsB, AnsC, AnsD, topic;
    /**
     * Reused across Add clicks. The branches that take a non-empty collection clear it first, but
     * the empty-collection branch only appends, so a repeated add there also carries the questions
     * added before it.
     */
    List<AllQuestions> allQuestionsList = new ArrayList<>();
    ProgressDialog progressDialog;
    private FirebaseFirestore db;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.layout_add_question, container, false);
        c_spinner = view.findViewById(R.id.Category_Spinner);
        // The Firestore instance is taken before any listener is registered, since every write
        // path uses db.
        db = FirebaseFirestore.getInstance();
        d_spinner = view.findViewById(R.id.Dificulty_Spinner);
        true_false =view.findViewById(R.id.true_false);
        types=view.findViewById(R.id.type);
        A = view.findViewById(R.id.check_A);
        B = view.findViewById(R.id.check_B);
        C = view.findViewById(R.id.check_C);
        D = view.findViewById(R.id.check_D);

        clear = view.findViewById(R.id.clear);

        Add = view.findViewById(R.id.addOk);
        Close = view.findViewById(R.id.cancel);
        Update=view.findViewById(R.id.btn_update);
        extractb=view.findViewById(R.id.btn_extract);
        extract=view.findViewById(R.id.extract);
        extractb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects "question,answerA,answerB,answerC,answerD,correctLetter"
                String ext=extract.getEditText().getText().toString();
                // Expects six comma-separated fields, so no field may contain a comma. For
                // example, "2+2?,3,4,5,6,b" fills the question with "2+2?", the answers with 3 to
                // 6, and checks B.
                String[] array=ext.split(",");
                // String.split drops trailing empty strings, so "q,a,b,c,d," gives five elements
                // and shows this toast, leaving the form untouched. Fields after the sixth are
                // ignored.
                if (array.length < 6) {
                    Toast.makeText(getActivity(), "Expects question,A,B,C,D,letter", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mQuestion and the answer layouts are assigned further down in onCreateView, but
                // this handler only runs after onCreateView has returned, so they are set by then.
                mQuestion.getEditText().setText(array[0]);
                AnsA.getEditText().setText(array[1]);
                AnsB.getEditText().setText(array[2]);
                AnsC.getEditText().setText(array[3]);
                AnsD.getEditText().setText(array[4]);
                // Only lowercase letters match here, while stored answers use uppercase.
                // performClick runs the boxes' shared onClick, which sets cAns and unchecks the
                // other boxes.
                if (array[5].equals("a")){
                    A.performClick();
                }
                if (array[5].equals("b")){
                    B.performClick();
                }
                if (array[5].equals("c")){
                    C.performClick();
                }
                if (array[5].equals("d")){
                    D.performClick();
                }
                // Empties the extract box so the next line can be pasted straight in.
                extract.getEditText().setText("");

            }
        });
        // All four boxes route to this fragment's onClick, which keeps only the clicked one
        // checked.
        A.setOnClickListener(this);
        B.setOnClickListener(this);
        C.setOnClickListener(this);
        D.setOnClickListener(this);



        mQuestion = view.findViewById(R.id.question_name);
        AnsA = view.findViewById(R.id.q_Answ_A);
        AnsB = view.findViewById(R.id.q_Answ_B);
        AnsC = view.findViewById(R.id.q_Answ_C);
        AnsD = view.findViewById(R.id.q_Answ_D);
        topic = view.findViewById(R.id.question_topic);

        // Each spinner gets its items from a string-array resource. Later code selects items by
        // index (category 1 to 3, the type spinner's position 1, true/false 0 or 1), so those
        // positions depend on the order of these arrays.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.Spinner_Items, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(getActivity(),
                R.array.Spinner_types,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> Tadapter=ArrayAdapter.createFromResource(getActivity(),
                R.array.true_false,android.R.layout.simple_spinner_item);
        Tadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> darrayAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.D_Spinner_Items, android.R.layout.simple_spinner_item);
        darrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        c_spinner.setAdapter(arrayAdapter);
        d_spinner.setAdapter(darrayAdapter);
        types.setAdapter(adapter);
        true_false.setAdapter(Tadapter);

        // Update stays hidden in add mode and is shown only when arguments arrive.
        Update.setVisibility(View.INVISIBLE);
        // Final so the anonymous listeners below can capture it. Null means add mode, and any
        // non-null bundle means edit mode.
        final Bundle mArgs = getArguments();
        if(mArgs!=null){
            // Marks the edit as unsaved, so Close will write the original back unless Update runs
            // first.
            upload=false;
                Add.setVisibility(View.INVISIBLE);
                Update.setVisibility(View.VISIBLE);
                true_false.setVisibility(View.INVISIBLE);

                String q = mArgs.getString("question");
                String a = mArgs.getString("A");
                String b = mArgs.getString("B");
                String c = mArgs.getString("C");
                String d = mArgs.getString("D");
                String topi=mArgs.getString("Top");

                String ca = mArgs.getString("cAns");
                String cat=mArgs.getString("catego");
                String diff=mArgs.getString("Diff");

                // The difficulty is selected by matching its text in the adapter. The category
                // spinner is not set here; its listener redirects the selection from the catego
                // argument instead.
                d_spinner.setSelection(darrayAdapter.getPosition(diff));
                mQuestion.getEditText().setText(q);
                AnsA.getEditText().setText(a);
                AnsB.getEditText().setText(b);
                AnsC.getEditText().setText(c);
                AnsD.getEditText().setText(d);
                topic.getEditText().setText(topi);


                // The arguments must include cAns, since equals is called on it directly. A letter
                // only checks its box, while "True" or "False" switches the form to the true/false
                // layout.
                if (ca.equals("A")){
                    A.setChecked(true);
                    cAns="A";
                }
                else if (ca.equals("B")){
                    B.setChecked(true);
                    cAns="B";
                }
                else if (ca.equals("C")){
                    C.setChecked(true);
                    cAns="C";
                }
                else if (ca.equals("D")){
                    D.setChecked(true);
                    cAns="D";
                }
                else if(ca.equals("True")) {
                    AnsA.setVisibility(View.INVISIBLE);
                    AnsB.setVisibility(View.INVISIBLE);
                    AnsC.setVisibility(View.INVISIBLE);
                    AnsD.setVisibility(View.INVISIBLE);
                    true_false.setVisibility(View.VISIBLE);
                    A.setVisibility(View.INVISIBLE);
                    B.setVisibility(View.INVISIBLE);
                    C.setVisibility(View.INVISIBLE);
                    D.setVisibility(View.INVISIBLE);

                    // Any item picked on the type spinner is forced back to position 1, so an
                    // edited true/false question cannot change its type.
                    types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            parent.setSelection(1);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The true/false spinner is pinned to position 0 for a stored True, and to
                    // position 1 in the False branch below, so the stored answer cannot be
                    // switched here.
                    true_false.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            parent.setSelection(0);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                else if(ca.equals("False")) {
                    // Same layout as the True branch. Only the pinned true/false position differs.
                    AnsA.setVisibility(View.INVISIBLE);
                    AnsB.setVisibility(View.INVISIBLE);
                    AnsC.setVisibility(View.INVISIBLE);
                    AnsD.setVisibility(View.INVISIBLE);
                    true_false.setVisibility(View.VISIBLE);
                    A.setVisibility(View.INVISIBLE);
                    B.setVisibility(View.INVISIBLE);
                    C.setVisibility(View.INVISIBLE);
                    D.setVisibility(View.INVISIBLE);
                    // The type spinner is pinned to position 1 here as well.
                    types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            parent.setSelection(1);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Pinned to position 1 for a stored False.
                    true_false.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                           parent.setSelection(1);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                // Whatever branch ran, cAns ends up as the raw argument text, for example "A" or
                // "False". This also covers a value that matched none of the branches above.
                cAns=mArgs.getString("cAns");
        }
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the question, the four answers and the checkboxes. The topic, the
                // spinners and cAns keep their values.
                mQuestion.getEditText().setText("");
                AnsA.getEditText().setText("");
                AnsB.getEditText().setText("");
                AnsC.getEditText().setText("");
                AnsD.getEditText().setText("");
                A.setChecked(false);
                B.setChecked(false);
                C.setChecked(false);
                D.setChecked(false);
                Toast.makeText(getActivity(),"CLeared",Toast.LENGTH_SHORT).show();

            }
        });



        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a completed Update click, closing an edited question writes its original
                // values back into Question/{categ}/Difficulty/{dif} through arrayUnion.
                if(!upload) {
                    if(mArgs!=null){
                        String q = mArgs.getString("question");
                        String a = mArgs.getString("A");
                        String b = mArgs.getString("B");
                        String c = mArgs.getString("C");
                        String d = mArgs.getString("D");
                        String ca = mArgs.getString("cAns");
                        String cat=mArgs.getString("catego");
                        String diff=mArgs.getString("Diff");
                        String topi=mArgs.getString("Top");
                        Toast.makeText(getActivity(), "cenceled", Toast.LENGTH_SHORT).show();

                        // The constructor takes the arguments in the same order as the other
                        // paths: question, four answers, correct answer, difficulty, category,
                        // topic. The target path comes from the current categ and dif, not from
                        // the catego and Diff arguments. The write is not awaited, and no result
                        // is reported.
                        AllQuestions allQuestions = new AllQuestions(q, a, b, c, d, ca, diff,cat,topi);
                        db.collection("Question")
                                .document(categ).collection("Difficulty").document(dif)
                                .update("allQuestions", FieldValue.arrayUnion(allQuestions));
                    }
                }
               // Runs in both modes, and runs right after the write is issued.
               getDialog().cancel();
            }
        });

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each Add click takes the form's current values and picks one of three
                    // writes. If the collection is empty it does a merging set. If the target
                    // document exists it does two arrayUnion updates. If the collection has
                    // documents but the target is missing it does a plain set.
                    final CollectionReference aquestion = db.collection("Question");
                    // The whole "Question" collection is read only to test whether it is empty. An
                    // empty collection leads to a merging set() of the difficulty document.
                    aquestion.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if(queryDocumentSnapshots.isEmpty()){
                                // Texts are read inside the callback, so they are the form values
                                // at the time the query returns, not at the time of the click.
                                String sQ = mQuestion.getEditText().getText().toString();
                                String sA = AnsA.getEditText().getText().toString();
                                String sB = AnsB.getEditText().getText().toString();
                                String sC = AnsC.getEditText().getText().toString();
                                String sD = AnsD.getEditText().getText().toString();
                                String sTopic=topic.getEditText().getText().toString();
                                List<String> topicStrings=new ArrayList<>();
                                topicStrings.add(sTopic);

                                AllQuestions allQuestions = new AllQuestions(sQ, sA, sB, sC, sD, cAns,  dif,categ, sTopic);
                                allQuestionsList.add(allQuestions);
                                 // SaveQuestion pairs the question list with a one-element topic
                                 // list, built from this single topic.
                                 SaveQuestion saveQuestion=new SaveQuestion(allQuestionsList,topicStrings);
                                // An empty "Question" collection may still have difficulty documents
                                // under it, so the lists are merged into
                                // Question/{categ}/Difficulty/{dif} through arrayUnion, not set over it.
                                Map<String, Object> merged = new HashMap<>();
                                // toArray spreads the list, so arrayUnion receives each question
                                // as a separate element rather than one nested list.
                                merged.put("allQuestions", FieldValue.arrayUnion(saveQuestion.getAllQuestions().toArray()));
                                merged.put("topics", FieldValue.arrayUnion(saveQuestion.getTopics().toArray()));
                                // With SetOptions.merge the document is created if it is missing,
                                // and its other fields are left alone. Success shows "Success";
                                // failure is not reported.
                                aquestion.document(categ).collection("Difficulty").document(dif).set(merged, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(getActivity(),"Success",Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                            else{
                                // The target document is read first because update on a missing
                                // document fails, so the code chooses between update and set on
                                // whether the document exists.
                                aquestion.document(categ).collection("Difficulty").document(dif).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                                        if (documentSnapshot.exists()) {
                                            {
                                                // Cleared here, though this branch writes the
                                                // question directly and never adds it to the list.
                                                allQuestionsList.clear();
                                                String sQ = mQuestion.getEditText().getText().toString();
                                                String sA = AnsA.getEditText().getText().toString();
                                                String sB = AnsB.getEditText().getText().toString();
                                                String sC = AnsC.getEditText().getText().toString();
                                                String sD = AnsD.getEditText().getText().toString();
                                                String sTopic=topic.getEditText().getText().toString();
                                                List<String> topicStrings=new ArrayList<>();
                                                topicStrings.add(sTopic);
                                                // arrayUnion adds the question only if no element
                                                // with all the same field values is already in the
                                                // array, so adding an identical question twice
                                                // stores it once.
                                                AllQuestions allQuestions = new AllQuestions(sQ, sA, sB, sC, sD, cAns,  dif,categ, sTopic);

                                                // The question and the topic go out as two separate
                                                // updates. Each success shows its own "Done", so a
                                                // fully successful add shows two toasts.
                                                aquestion.document(categ).collection("Difficulty").document(dif).update("allQuestions", FieldValue.arrayUnion(allQuestions)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(getActivity(),"Done",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // A topic that is already in the array is not added
                                                // again.
                                                aquestion.document(categ).collection("Difficulty").document(dif).update("topics", FieldValue.arrayUnion(sTopic)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(getActivity(),"Done",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                        } else {
                                            // Reached when the collection has documents but none
                                            // at this category and difficulty.
                                            String sQ = mQuestion.getEditText().getText().toString();
                                            String sA = AnsA.getEditText().getText().toString();
                                            String sB = AnsB.getEditText().getText().toString();
                                            String sC = AnsC.getEditText().getText().toString();
                                            String sD = AnsD.getEditText().getText().toString();
                                            String sTopic = topic.getEditText().getText().toString();
                                            List<String> topicStrings = new ArrayList<>();
                                            topicStrings.add(sTopic);

                                            // Cleared so the new document holds only this
                                            // question.
                                            allQuestionsList.clear();
                                            AllQuestions allQuestions = new AllQuestions(sQ, sA, sB, sC, sD, cAns, dif, categ, sTopic);
                                            allQuestionsList.add(allQuestions);
                                            SaveQuestion saveQuestion = new SaveQuestion(allQuestionsList, topicStrings);
                                            // set without merge writes the whole document from the
                                            // SaveQuestion object. It is only reached when the
                                            // document does not exist, so nothing is overwritten.
                                            aquestion.document(categ).collection("Difficulty").document(dif).set(saveQuestion).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });

                            }

                        }
                    });

            }
        });

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only runs in edit mode, since the Update button is visible only then, so mArgs
                // below is non-null.
                String sQ = mQuestion.getEditText().getText().toString();
                String sA = AnsA.getEditText().getText().toString();
                String sB = AnsB.getEditText().getText().toString();
                String sC = AnsC.getEditText().getText().toString();
                String sD = AnsD.getEditText().getText().toString();
                String sTopic=topic.getEditText().getText().toString();
                // The first checked box wins. With none checked, cAns keeps its previous value
                // from the arguments or a checkbox click.
                if (A.isChecked()){
                    cAns="A";
                }
                else if (B.isChecked()){
                    cAns="B";
                }
                else if (C.isChecked()){
                    cAns="C";
                }
                else if (D.isChecked()){
                    cAns="D";
                }
                // Built with the current spinner values, so a changed difficulty moves the
                // question to another document.
                AllQuestions edited = new AllQuestions(sQ, sA, sB, sC, sD, cAns,  dif,categ,sTopic);

                // The question as the row showed it is removed from its document, then arrayUnion
                // appends the edited question as a new element of
                // Question/{categ}/Difficulty/{dif}.allQuestions.
                AllQuestions original = new AllQuestions(mArgs.getString("question"), mArgs.getString("A"), mArgs.getString("B"),
                        mArgs.getString("C"), mArgs.getString("D"), mArgs.getString("cAns"), mArgs.getString("Diff"), mArgs.getString("catego"), mArgs.getString("Top"));
                // arrayRemove only removes an element equal in every field, so the original must
                // match the stored question exactly. It is removed from the document at the catego
                // and Diff arguments. The removal and the union below are issued one after the
                // other and are not awaited as a pair; only the union reports success.
                db.collection("Question").document(mArgs.getString("catego")).collection("Difficulty").document(mArgs.getString("Diff"))
                        .update("allQuestions", FieldValue.arrayRemove(original));
                db.collection("Question")
                        .document(categ).collection("Difficulty").document(dif)
                        .update("allQuestions", FieldValue.arrayUnion(edited))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(getActivity(),"Done",Toast.LENGTH_SHORT).show();

                            }
                        });
                // Set as soon as the writes are issued, before they complete, so a later Close
                // does not re-add the original.
                upload=true;
            }
        });

        c_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // categ takes the text of the selected item and names the category document.
                categ = parent.getItemAtPosition(position).toString();
                // In edit mode every selection is redirected to the stored category: "Science"
                // goes to position 1, "Maths" to position 2, and anything else to position 3. For
                // example, with catego "Maths" the initial selection is moved to 2, and categ then
                // becomes the text of item 2 once that selection is delivered. The category cannot
                // be changed while editing.
                if(mArgs!=null) {

                    if (mArgs.getString("catego").equals("Science")) {
                        parent.setSelection(1);
                    } else if (mArgs.getString("catego").equals("Maths")) {
                        parent.setSelection(2);

                    } else {
                        parent.setSelection(3);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        d_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // dif names the Difficulty document that every write path targets.
                dif = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // In add mode, choosing the item "True Or False" (matched exactly) clears and hides the
        // four answer fields and checkboxes and shows the true/false spinner. Any other type
        // restores them and hides the spinner again.
        if(mArgs==null) {
            types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (parent.getItemAtPosition(position).toString().equals("True Or False")) {

                        AnsA.getEditText().setText("");
                        AnsB.getEditText().setText("");
                        AnsC.getEditText().setText("");
                        AnsD.getEditText().setText("");
                        AnsA.setVisibility(View.INVISIBLE);
                        AnsB.setVisibility(View.INVISIBLE);
                        AnsC.setVisibility(View.INVISIBLE);
                        AnsD.setVisibility(View.INVISIBLE);
                        true_false.setVisibility(View.VISIBLE);
                        // The checkboxes are unchecked so a letter does not stay visibly selected
                        // behind the true/false layout. cAns is not reset here.
                        A.setChecked(false);
                        B.setChecked(false);
                        C.setChecked(false);
                        D.setChecked(false);
                        A.setVisibility(View.INVISIBLE);
                        B.setVisibility(View.INVISIBLE);
                        C.setVisibility(View.INVISIBLE);
                        D.setVisibility(View.INVISIBLE);
                    } else {
                        AnsA.setVisibility(View.VISIBLE);
                        AnsB.setVisibility(View.VISIBLE);
                        AnsC.setVisibility(View.VISIBLE);
                        AnsD.setVisibility(View.VISIBLE);
                        A.setVisibility(View.VISIBLE);
                        B.setVisibility(View.VISIBLE);
                        C.setVisibility(View.VISIBLE);
                        D.setVisibility(View.VISIBLE);
                        true_false.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // In edit mode the true/false pins above stay, and cAns keeps the stored answer
        if(mArgs==null)
        true_false.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cAns takes the item text, for example "True", which is then stored as the
                // correct answer.
                cAns = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    @Override
    public void onClick(View v) {
        A.setChecked(false);
        B.setChecked(false);
        C.setChecked(false);
        D.setChecked(false);
        // The cast holds because only the checkboxes A to D register this listener.
        CheckBox check = (CheckBox) v;
        check.setChecked(true);
        // cAns takes the checkbox's label text, unlike Update, which writes the letters A to D.
        cAns = check.getText().toString();
    }
}
