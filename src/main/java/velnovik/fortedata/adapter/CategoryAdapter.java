/*
 * Shows a list of SurveyResponse.Category objects as category_layout cards in a RecyclerView,
 * filling in each card's name, description and survey-count text and loading its image with Glide.
 * A tap on a card's header reports only the row index to the CategoryClick callback, and the
 * receiver looks up the category itself. The list is kept by reference, so whoever owns it must
 * tell the adapter when it changes.
 */
package velnovik.fortedata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.R;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.webservices.interfaces.CategoryClick;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in; getItemCount and every bind read it directly, so its
     * size sets the row count.
     */
    ArrayList<SurveyResponse.Category> categories;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Receives the adapter position of the tapped card, not the Category itself.
     */
    CategoryClick categoryClick;

    public  CategoryAdapter (Context context, ArrayList<SurveyResponse.Category> categories, CategoryClick categoryClick){
        this.context=context;
        this.categories =categories;
        this.categoryClick=categoryClick;
        mySQLiteHelper = new MySQLiteHelper(this.context);
    }

    /**
     * Looks up the card's views once when a row is inflated, so each rebind reuses them instead of
     * searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textCatName,textCatDesc,textCatForm;
        ImageView imgMain;
        CardView card_view_header;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textCatName = itemView.findViewById(R.id.text_cat_name);
            this.textCatDesc = itemView.findViewById(R.id.text_cat_desc);
            this.textCatForm = itemView.findViewById(R.id.text_cat_forms);
            this.imgMain=itemView.findViewById(R.id.img_main);
            card_view_header=itemView.findViewById(R.id.card_view_header);
        }
    }


    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // applies its layout params to the inflated card.
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_layout,parent,false);

        CategoryAdapter.MyViewHolder myViewHolder=new CategoryAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.MyViewHolder holder, final int listPosition) {
        holder.textCatName.setText(categories.get(listPosition).getName());
        holder.textCatDesc.setText(categories.get(listPosition).getDescription());
        holder.textCatForm.setText(categories.get(listPosition).getNum_surveys());

        // default_img shows while the image loads and again if loading fails; centerCrop fills
        // imgMain and trims the overflow.
        Glide.with(context)
                .load(categories.get(listPosition).getImage())
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .centerCrop()
                .into(holder.imgMain);


        // Set again on every bind, so a recycled card reports the position it now shows.
        holder.card_view_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryClick.categoryClick(listPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
