/*
 * List adapter that shows "label:$:description" strings as rows with a checkbox and keeps one row
 * checked at a time. itemChecked holds one flag per item and nCurrentSelection the chosen
 * position. A row click or a ticked checkbox calls SetItemAsChecked, which rewrites the flags and
 * asks the list to redraw, and getView then copies each flag into its row's checkbox.
 */
package com.garvizo.obdkeyfcr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListSelectionArrayAdapter extends ArrayAdapter<String>
{
	/**
	 * One flag per item, in list order, filled by the constructor.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	private List<String> items = null;
        /**
         * Starts at 0, so the first item is checked until the user picks another.
         */
        public int nCurrentSelection = 0;

	public ListSelectionArrayAdapter(Context context, int textViewResourceId, List<String> list)
	{	super(context,textViewResourceId, list);
		items=list;
		for (int i=0; i<getCount(); i++)
		{   itemChecked.add(i, i == nCurrentSelection ? true : false);
		}
		return;
	}
	public int GetCurrentItem()
	{   return nCurrentSelection;
	}
	void SetItemAsChecked(int position)
	{   int i;
		for (i=0; i<getCount(); i++)
		{ itemChecked.set(i, false);
		}
        nCurrentSelection = position;
		itemChecked.set(position, true);
		notifyDataSetChanged(); 
		return;
	}
	/**
	 * Leaves the flags unchanged, so the redraw ticks the box again and a row cannot be cleared
	 * through its own checkbox.
	 */
	void SetItemAsUnchecked(int position)
    {
		notifyDataSetChanged(); 
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
            // Rows may be recycled, so both listeners are set again on every call to tie them to
            // the current position.
            View row = convertView;
            if(row == null)
            {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.rowlayoutchkbox, null);
            }

            final TextView tvText;
            final TextView tvDesc;
            tvText = (TextView)row.findViewById(R.id.listchklabel);
            tvDesc = (TextView)row.findViewById(R.id.listchkdesc);

	final CheckBox  cbState;                     
            cbState = (CheckBox)row.findViewById(R.id.listcheckbox);
            row.setClickable(true);
            row.setFocusable(true);
            row.setOnClickListener(new View.OnClickListener()
            {    @Override
                 public void onClick(View v)
                 {   v.setSelected(true);
                     SetItemAsChecked(position);
                 }
            } );

            // setChecked below can fire this listener while binding; a true flag only marks the
            // row that is already the selection.
            cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {   if (isChecked)
                        nCurrentSelection = position;
                    if (isChecked)
                    {   SetItemAsChecked(position);
                    }
                    else
                    {   SetItemAsUnchecked(position);
                    }
                }
            });


            String strLabelDescription = items.get(position);
            // Each item must contain ":$:"; the label is the text before it and the description
            // the text after, e.g. "Airbags:$:15" shows "Airbags" over "15".
            int nIdx = strLabelDescription.indexOf(":$:");
            String strLabel = strLabelDescription.substring(0,nIdx);
            String strDescription = strLabelDescription.substring(nIdx+3, strLabelDescription.length());

            tvText.setText(strLabel);
            tvDesc.setText(strDescription);
            cbState.setChecked(itemChecked.get(position));

            return row;
        }
}
