package com.dornedor.tatkalnowagents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.tatkalnowagents.R;

import java.util.List;

/**
 * Spinner dropdown adapter that shows each string trimmed. Only the constructor that takes a list
 * sets objects, so getView needs that constructor.
 */
public class DialogItemAdapter extends ArrayAdapter<String> {

    private List<String> objects;

    public DialogItemAdapter(Context context, int resource) {
        super(context, resource);
    }

    public DialogItemAdapter(Context context, int textViewResourceId,
                             List<String> objects) {
        super(context, textViewResourceId, objects);

        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // assign the view we are converting to a local variable
        View v = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so its root layout params are ignored.
            v = inflater.inflate(R.layout.my_simple_spinner_dropdown_item, null);
        }

        // trim() is called on the element itself, so a null element throws before the null check
        // below.
        String text = objects.get(position).trim();

        if (text != null) {
            TextView nameText = v.findViewById(R.id.text1);
            nameText.setText(text);
        }

        return v;
    }
}
