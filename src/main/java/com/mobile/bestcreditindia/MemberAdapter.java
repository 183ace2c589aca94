/*
 * Shows members in a RecyclerView. Each row has name, username, join date, a status icon chosen by
 * status and gender, and call and WhatsApp buttons when a mobile number exists. items is the
 * caller's own list and is what the view shows, while allItems is a copy taken at construction
 * that every filter pass reads. The filter keeps members whose status contains the query, then
 * rewrites items in place and hides the activity's progress bar.
 */
package com.mobile.bestcreditindia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> implements Filterable {

    private Context context;
    private List<MemberInfo> items;
    private List<MemberInfo> allItems;
    ProgressBar progressBar;

    /**
     * context must be an Activity, because the constructor casts it to find the activity's
     * progress bar. Members added to the caller's list after this call are not in allItems, so a
     * filter pass never returns them.
     */
    MemberAdapter(Context context,List<MemberInfo> items){
         this.items=items;
        allItems = new ArrayList<>(items);
        this.context=context;
        progressBar = ((Activity)context).findViewById(R.id.progressBar);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView usernameText;
        TextView joinDateText;
        ImageView statusImage;
        ImageView callImage,whatsappImage;
        MemberViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.etName);
            usernameText=itemView.findViewById(R.id.etUsername);
            joinDateText=itemView.findViewById(R.id.dateOfJoin);
            statusImage=itemView.findViewById(R.id.grid_item_image_status);
            callImage=itemView.findViewById(R.id.imgCall);
            whatsappImage=itemView.findViewById(R.id.imgWhatsapp);

        }

    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        progressBar = ((Activity)context).findViewById(R.id.progressBar);
        final MemberInfo member = items.get(position);



        holder.nameText.setText(Html.fromHtml(member.getName()+""));
        holder.usernameText.setText(Html.fromHtml(member.getUsername()));
        holder.joinDateText.setText(Html.fromHtml(member.getJoinDate()));

        // Status "no", in any case, picks a red icon and any other status a green one. Gender
        // "male" picks the male icon, and anything else, including "", picks the female one.
        if(member.getStatus().equalsIgnoreCase("no")) {
            if (member.getGender().equalsIgnoreCase("male")) {
                holder.statusImage.setImageResource(R.drawable.redmale);
            } else {
                holder.statusImage.setImageResource(R.drawable.redfemale);
            }
        }else {
            if (member.getGender().equalsIgnoreCase("male")) {
                holder.statusImage.setImageResource(R.drawable.greenmale);
            } else {
                holder.statusImage.setImageResource(R.drawable.greenfemale);
            }
        }

        // Visibility is set in both branches because a recycled holder keeps the previous member's
        // state. An empty number hides both buttons.
        if(member.getMobile().equalsIgnoreCase(""))
        {
            holder.whatsappImage.setVisibility(View.GONE);
            holder.callImage.setVisibility(View.GONE);
        }else {
            holder.whatsappImage.setVisibility(View.VISIBLE);
            holder.callImage.setVisibility(View.VISIBLE);

        }
        holder.whatsappImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {


                    // The number gets a +91 prefix, so a stored number N opens send?phone=+91N on
                    // api.whatsapp.com. If no app handles the link, startActivity throws and the
                    // toast is shown.
                    String url="send?phone=+91"+member.getMobile();

                    String fullUrl = "http://api.whatsapp.com/"+url;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(fullUrl));
                    context.startActivity(intent);


                } catch (Exception e) {
                    Toast.makeText(context,"WhatsApp cannot be opened",Toast.LENGTH_SHORT).show();

                }







            }
        });
        holder.callImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The call is placed directly only if CALL_PHONE is already granted. This code
                // never asks for the permission and only shows a toast.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+member.getMobile()));
                    context.startActivity(callIntent);

                } else {
                    Toast.makeText(context, "You don't assign permission.", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        view = inflater.inflate(R.layout.grid_item_layout_single_level_report, parent, false);


        // Return a new holder instance
        MemberViewHolder viewHolder = new MemberViewHolder(view);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<MemberInfo> filteredList = new ArrayList<>();
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(allItems);
            } else {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (MemberInfo item : allItems) {
                    if (item.getStatus().toLowerCase().contains(filterPattern))
                    {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            progressBar.setVisibility(View.GONE);

            // items is cleared and refilled in place, so the list passed to the constructor
            // changes too. Filter delivers publishResults on the main thread.
            items.clear();
            items.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };
}
