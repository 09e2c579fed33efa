/*
 * List adapter that draws each MessageItem as a row with an icon and up to three text views.
 * IconCode picks the icon. Which text views show, and at what size, depends on whether Code and
 * Status are null, so one row layout serves both full code entries and plain text lines.
 */
package com.garvizo.obdkeyfcr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<MessageItem>
{
    /**
     * The same list the superclass holds; getView reads items from it by position.
     */
    private ArrayList<MessageItem> items;

    public MessagesAdapter(Context context, int textViewResourceId, ArrayList<MessageItem> objects)
    {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps the visibility and text size of its earlier item, so every branch
        // below sets them again.
        View v = convertView;
        if(v == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.mainviewmessageitem, null);
        }
        MessageItem o = items.get(position);

        ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);

        // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned with rows
        // that show an icon.
        if (MessageItem.ICON_NONE == o.IconCode)
        {   iconImageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (MessageItem.ICON_STD_APP == o.IconCode)
                iconImageView.setImageResource(R.drawable.icon);
            else if (MessageItem.ICON_MIL_ORANGE == o.IconCode)
                iconImageView.setImageResource(R.drawable.mil_icon_on);
            else if (MessageItem.ICON_MIL_GREY == o.IconCode)
                iconImageView.setImageResource(R.drawable.mil_icon_pend);
            else if (MessageItem.ICON_MIL_RED == o.IconCode)
                iconImageView.setImageResource(R.drawable.mil_icon_perm);
            else if (MessageItem.ICON_INFO == o.IconCode)
                iconImageView.setImageResource(R.drawable.list_icon_info);
            iconImageView.setVisibility(View.VISIBLE);
        }

        if (o != null)
        {
            TextView codeView = (TextView) v.findViewById(R.id.code);
            TextView descriptionView = (TextView) v.findViewById(R.id.description);
            TextView statusView = (TextView) v.findViewById(R.id.status);

            // A non-null Code gives the full entry: the code in large 24-size text, with
            // description and status shown below it.
            if(o.Code != null)
            {   codeView.setTextSize(24);
                codeView.setText(o.Code);
                descriptionView.setText(o.Description);
                statusView.setText(o.Status);
                codeView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }
            else if (null == o.Status)
            {   codeView.setTextSize(16);
                codeView.setText(o.Description);
                codeView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }
            else
            {   codeView.setTextSize(16);
                codeView.setText(o.Description);
                descriptionView.setText(o.Status);
                codeView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            }
        }
        return v;
    }
}
