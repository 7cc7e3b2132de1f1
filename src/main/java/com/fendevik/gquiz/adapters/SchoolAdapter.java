/*
 * Lists schools with their name, student count, logo and a shortened total score, and filters them
 * by a search string. The constructor keeps a full copy of the list. The filter searches that
 * copy, then clears and refills the list being shown, which is the same list object the caller
 * passed in. A click hands the chosen School to the listener registered through
 * setOnItemClickListener.
 */
package com.fendevik.gquiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.School;
import com.fendevik.gquiz.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.UserViewHolder> implements Filterable
{

    public List<School> mSchool;
    public Context mContext;
    private OnItemClickListener mListener;
    /**
     * Snapshot taken once in the constructor; schools added to the shown list afterwards are not
     * in it, so the filter never finds them.
     */
    public List<School> mSchoolFull;


    public SchoolAdapter(Context context, List<School> school)
    {
        mContext = context;
        mSchool = school;
        mSchoolFull = new ArrayList<>(school);
    }

    public interface OnItemClickListener
    {
        void OnItemClick(School school);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }


    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)

    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.school_item, viewGroup, false);

        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder userViewHolder, int i)
    {

       final School school = mSchool.get(i);
        // not reused: a school without a logo would keep the logo loaded before
        userViewHolder.setIsRecyclable(false);



        userViewHolder.SchoolName.setText(school.getName());
        // The count is the size of the school's student-name list, not a stored number.
        userViewHolder.numStudents.setText(String.valueOf(school.getStudentname().size()));
        // A missing or empty logo skips the load, leaving whatever image the layout shows.
        if(school.getLogo() != null)
        {
            if(!school.getLogo().isEmpty())
            {
                Picasso.get().load(school.getLogo()).fit().noFade().into(userViewHolder.SchoolImage);
            }
        }


        int score = school.getScore();
        String string = "";

        // Scores of 1,000,000 or more are shown in millions with one truncated decimal: 2,345,678
        // gives 2 and 345678/100000 = 3, so "2.3m". Scores of 10,000 or more are shown in
        // thousands the same way: 12,345 gives "12.3k". Anything smaller is shown in full,
        // including values from 1,000 to 9,999.
        if(Math.abs(score / 1000000) >= 1)
        {
             string = score / 1000000 + "." + score % 1000000/100000 +"m";
        } else if (Math.abs(score / 10000) >= 1)
        {
            string = score / 1000 + "." + score % 1000/100 + "k";
        } else
        {
             string = String.valueOf(score);
        }

        userViewHolder.score.setText(string);

    }

    @Override
    public int getItemCount()
    {
        return mSchool.size();
    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView SchoolName;
        public TextView numStudents;
        public ImageView schoolLogo;
        public TextView score;
        public ImageView SchoolImage;


        public UserViewHolder(@NonNull View itemView)
        {
            super(itemView);

            SchoolName = itemView.findViewById(R.id.name_school);
            numStudents = itemView.findViewById(R.id.num_student);
            score =itemView.findViewById(R.id.to_score);
            SchoolImage = itemView.findViewById(R.id.image_school);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
                int position = getAdapterPosition();
                School clickedItem = mSchool.get(position);
                mListener.OnItemClick(clickedItem);
        }
    }


    @Override
    public Filter getFilter()
    {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter()
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            List<School> filteredlist = new ArrayList<>();

            // Null or empty input restores every school. Input made only of spaces has a length,
            // but it trims to "" and so also matches every school, because any string contains "".
            if(constraint == null || (constraint.length() == 0))
            {
                filteredlist.addAll(mSchoolFull);
            }else
            {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (School item : mSchoolFull)
                {
                    // Matching is a case-insensitive substring test on the hint, not on the name
                    // shown in the row.
                    if (item.getHint().toLowerCase().contains(filterPattern))
                    {
                        filteredlist.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredlist;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread after filtering. Clearing and refilling keeps the same list
            // object, so getItemCount and binding see the new contents, and notifyDataSetChanged
            // redraws every row.
            mSchool.clear();
            mSchool.addAll((List)results.values);
            notifyDataSetChanged();
        }
    };
}
