/*
 * Binds message replies to list rows, one row per reply, using a view holder: views are looked up
 * once when a row is inflated and read back from the row's tag when it is reused. Each row shows
 * the replier's photo through Picasso, plus the name, user type, formatted time, subject and body,
 * and falls back to a placeholder, a default label or empty text when a field is missing. A report
 * icon with a confirmation dialog is set up only when SP.USER_ID() matches one fixed value.
 */
package com.peltavio.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the given list by reference, so getCount, getItem and getView read its contents at the
 * time they are called.
 */
public class MessageReplyAdapter extends BaseAdapter {

    private Context context;
    private List<MessageDetailResponse.Reply> replyList;

    public MessageReplyAdapter(Context context, List<MessageDetailResponse.Reply> replyList) {
        this.context = context;
        this.replyList = replyList;
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int i) {
        return replyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change whenever items before a row are added
        // or removed.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means no recycled row is available; inflating, view lookup and report-icon
        // wiring happen only in this branch, so a recycled row keeps the setup it received when it
        // was first inflated.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_reply_single_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.ivProfilePic = (CircleImageView) view.findViewById(R.id.ivProfilePic);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.tvUserType = (TextView) view.findViewById(R.id.tvUserType);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            viewHolder.tvSubject = (TextView) view.findViewById(R.id.tvSubject);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            viewHolder.imgReportUser = (ImageView) view.findViewById(R.id.imgReportUser);


            // The report icon is made visible only when SP.USER_ID() equals this exact value;
            // otherwise the visibility set in the layout stays as it is.
            if (SP.USER_ID() == 1851550l) {
                viewHolder.imgReportUser.setVisibility(View.VISIBLE);

                viewHolder.imgReportUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));
                        dialog.setMessage("Are you sure you want to report this message?");
                        dialog.setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming only shows a thank-you toast 500 ms later, posted
                                // through a Handler created on the thread handling the click.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,"Thank you for notifying. We'll review and take appropriate action if required.", Toast.LENGTH_SHORT).show();
                                    }
                                }, 500);

                            }
                        }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                });

            }


            // The clock icon and placeholder image are set once per inflated row, and the photo
            // load below replaces the image on every bind.
            viewHolder.tvTime.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
            viewHolder.ivProfilePic.setImageResource(R.drawable.profile_placeholder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // profile photo
        if (replyList.get(i).getUserReply().getProfile_photo() != null
                && !replyList.get(i).getUserReply().getProfile_photo().equalsIgnoreCase("")) {
            // A non-empty photo URL is loaded with the placeholder shown meanwhile; a null or
            // empty URL loads the placeholder resource itself, so a recycled row does not keep the
            // previous sender's photo.
            Picasso.get().load(replyList.get(i).getUserReply().getProfile_photo())
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                    .into(viewHolder.ivProfilePic);

        } else {
            Picasso.get().load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                    .into(viewHolder.ivProfilePic);

        }

        // name
        if (replyList.get(i).getUserReply().getName() != null) {
            viewHolder.tvName.setText(replyList.get(i).getUserReply().getName());
        } else {
            viewHolder.tvName.setText("");
        }

        // time
        if (replyList.get(i).getCreated() != null && !replyList.get(i).getCreated().equalsIgnoreCase("")) {
            // A missing or empty created time shows the not-available string and never reaches
            // formatDateReply.
            viewHolder.tvTime.setText(formatDateReply(replyList.get(i).getCreated()));
        } else {
            viewHolder.tvTime.setText(App.getContext().getResources().getString(R.string.not_available));
        }

        // subject
        if (replyList.get(i).getSubject() != null) {
            // The subject label string and the subject text are joined with one space.
            viewHolder.tvSubject.setText(App.getContext().getResources().getString(R.string.subjectt)+" " + replyList.get(i).getSubject());
        } else {
            viewHolder.tvSubject.setText("");
        }

        if (replyList.get(i).getUserReply().getUser_type_id() != null && !replyList.get(i).getUserReply().getUser_type_id().equalsIgnoreCase("")) {
            // user_type_id arrives as a string and is parsed to an int for
            // AppUtils.getUserDesignation along with the designation; a missing or empty id shows
            // the generic user label.
            viewHolder.tvUserType.setText(AppUtils.getUserDesignation(
                    Integer.parseInt(replyList.get(i).getUserReply().getUser_type_id()),
                    replyList.get(i).getUserReply().getDesignation()));
        } else {
            viewHolder.tvUserType.setText(App.getContext().getResources().getString(R.string.user));
        }

        if (replyList.get(i).getMessage_body() != null) {
            viewHolder.tvMessage.setText(replyList.get(i).getMessage_body());
        } else {
            viewHolder.tvMessage.setText("");
        }

        return view;
    }

    private String formatDateReply(String strDate) {

        String convertedDate;
        // The text just now, in any letter case, is returned as it is; other values are read as
        // yyyy-MM-dd HH:mm:ss and rewritten as dd MMM yyyy hh:mm a, so an hour of 14 with minute
        // 05 becomes 02:05 PM.
        if (strDate.equalsIgnoreCase("just now")) {
            convertedDate = strDate;
        } else {
            // Parsing uses English so the input reads the same on every device, while the output
            // uses the device locale for the month name and the AM/PM marker.
            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
            Date date = null;

            try {
                date = readFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            convertedDate = writeFormat.format(date);
        }
        return convertedDate;
    }

    public class ViewHolder {

        CircleImageView ivProfilePic;
        TextView tvName;
        TextView tvUserType;
        TextView tvTime;
        TextView tvSubject;
        TextView tvMessage;
        ImageView imgReportUser;

    }
}
