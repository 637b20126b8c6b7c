/*
 * AutoCompleteTextView that rebuilds its suggestion list on every filter pass from the text before
 * the first @, then lets the standard filter narrow that list.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Account field that offers e-mail addresses while typing: the text before "@" joined with each
 * common mail domain, narrowed by what is typed after "@".
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private static final String[] EMAIL_SUFFIXES = {"@qq.com", "@163.com", "@126.com", "@sina.com",
            "@sohu.com", "@gmail.com", "@hotmail.com", "@139.com"};

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A threshold of 1 makes suggestions appear from the first typed character.
        setThreshold(1);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String input = text.toString();
        int at = input.indexOf('@');
        String name = at < 0 ? input : input.substring(0, at);
        List<String> emails = new ArrayList<>();
        if (name.length() > 0) {
            for (String suffix : EMAIL_SUFFIXES) {
                emails.add(name + suffix);
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, emails));
        super.performFiltering(text, keyCode);
    }
}
