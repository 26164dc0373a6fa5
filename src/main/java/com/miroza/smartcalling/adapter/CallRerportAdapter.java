/*
 * Adapts a CallModel array to a RecyclerView list. Each row shows the update date and time, lead
 * type, category, remark and follow-up state. Its edit text opens EditCallFollowupDetailsActivity
 * with the bound record and the type string given at construction. The item count is the array's
 * length, so the array must be non-null.
 */
package com.miroza.smartcalling.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miroza.smartcalling.R;
import com.miroza.smartcalling.activity.EditCallFollowupDetailsActivity;
import com.miroza.smartcalling.model.CallModel;

public class CallRerportAdapter  extends RecyclerView.Adapter<CallRerportAdapter.ViewHolder> {
    private CallModel[] listdata;
    Context mContext;
    String type;
    public CallRerportAdapter( Context mContext,CallModel[] listdata,String type) {
        this.type = type;
        this.mContext = mContext;
        this.listdata = listdata;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.call_report_recycler_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CallModel myListData = listdata[position];
        // updated_at is split on spaces and its first two parts are joined with a bar, so a date
        // followed by a time reads "date | time"; a value with no space has no second part and
        // throws.
        holder.textViewDateTime.setText(myListData.getUpdated_at().split(" ")[0]+" | "+myListData.getUpdated_at().split(" ")[1]);
        holder.txrLeadType.setText(myListData.getLead_type());
        holder.txrLeadCategory.setText(myListData.getLead_category());
        holder.txtDescription.setText(myListData.getRemark());
        // Only the string "1", in any letter case, counts as a follow-up and is shown with its
        // date; anything else reads NO.
        if(myListData.getIs_followup().equalsIgnoreCase("1")){
            holder.txtFollowUp.setText("YES /"+myListData.getFollowup_date());
        }
        else{
            holder.txtFollowUp.setText("NO");
        }

        // The record rides on the view's tag and the click handler reads it back from there;
        // putting it in the Intent as an extra needs CallModel to be Serializable or Parcelable.
        holder.txtEdit.setTag(myListData);
        holder.txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallModel callModel =(CallModel) view.getTag();
                Intent intent= new Intent(mContext, EditCallFollowupDetailsActivity.class);
                intent.putExtra("callmodel",callModel);
                intent.putExtra("type",type);
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return listdata.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewDateTime,txrLeadType,txrLeadCategory,txtFollowUp,txtDescription,txtEdit;
        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
            this.txrLeadType = (TextView) itemView.findViewById(R.id.txtLeadType);
            this.txrLeadCategory = (TextView) itemView.findViewById(R.id.txrLeadCategory);
            this.txtFollowUp = (TextView) itemView.findViewById(R.id.txtFollowup);
            this.txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            this.txtEdit = (TextView) itemView.findViewById(R.id.txtEdit);

        }
    }
}
