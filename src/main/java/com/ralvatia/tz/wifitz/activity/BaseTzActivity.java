/*
 * Shared base of the survey pages. onCreate inflates the subclass's getLayoutId() and turns on the
 * action bar's up arrow, and helpers fill TextViews, show or hide the R.id.empty view and put the
 * none mark in place of empty text. Sorting is opt-in: enableSortMenu sets a flag and rebuilds the
 * menu so onCreateOptionsMenu adds the sort item. Tapping it lists the labels from getSortOptions
 * in a dialog and passes the chosen entry's value to onSortModeChanged; subclasses override both.
 */
package com.ralvatia.tz.wifitz.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.MenuItemEntry;

import java.util.ArrayList;

/**
 * Base of the four survey pages: the layout from getLayoutId(), the title, the empty text over the
 * list and the optional sort action.
 */
public abstract class BaseTzActivity extends BaseActivity {
    private boolean sortMenuEnabled;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called from the base onCreate, so a subclass must be able to answer it
        // before its own onCreate code has run.
        setContentView(getLayoutId());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setHeaderTitle(int titleId) {
        setTitle(titleId);
    }

    public void setTitleRes(int titleId) {
        setHeaderTitle(titleId);
    }

    public void showEmptyView(int textId) {
        // Layouts without an R.id.empty view are allowed; the call then does nothing.
        TextView empty = (TextView) findViewById(R.id.empty);
        if (empty != null) {
            empty.setText(textId);
            empty.setVisibility(View.VISIBLE);
        }
    }

    /** Sets the text of the page's TextView with that id. */
    protected void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** The text, or the "none" mark when it is empty. */
    protected String orNone(String s) {
        return TextUtils.isEmpty(s) ? getString(R.string.detail_none) : s;
    }

    public void hideEmptyView() {
        View empty = findViewById(R.id.empty);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the sort action to the action bar; its choices come from getSortOptions.
     */
    public void enableSortMenu() {
        sortMenuEnabled = true;
        // Forces onCreateOptionsMenu to run again; without it, a menu that is already built would
        // never get the sort item.
        invalidateOptionsMenu();
    }

    /**
     * Empty by default, so the sort dialog offers no choices unless a subclass overrides this.
     */
    public ArrayList<MenuItemEntry> getSortOptions(View view) {
        return new ArrayList<MenuItemEntry>();
    }

    public void onSortModeChanged(int mode) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sortMenuEnabled) {
            menu.add(Menu.NONE, R.id.menu_sort, Menu.NONE, R.string.sort)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sort) {
            showSortOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSortOptions() {
        final ArrayList<MenuItemEntry> options = getSortOptions(getWindow().getDecorView());
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels keep the options' indexes, so the dialog's which position picks the matching
            // entry's value.
            labels[i] = options.get(i).label;
        }
        new AlertDialog.Builder(this).setTitle(R.string.sort).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSortModeChanged(options.get(which).value);
            }
        }).show();
    }
}
