/*
 * Modal filter picker with movie and series check boxes, dubbed and subtitled check boxes, and
 * category and year spinners. Views are looked up only in onCreate, which Dialog runs when it is
 * first created or shown. Until then, every setter and getter except setCancelable and
 * setDoneListener reaches a null field. The two type boxes enforce that at least one stays
 * checked, and callers read the choices back through the getters.
 */
package com.telveto.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.telveto.R;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;

import java.util.ArrayList;

public class FilterDialog extends Dialog {

    private AppCompatCheckBox movieCheckBox, seriesCheckBox, dubbedCheckBox, subtitledCheckBox;
    private AppCompatSpinner yearSpinner, categorySpinner;

    public Context context;
    private AppCompatButton doneButton;
    /**
     * Holds the last value passed to setCancelable so the call in onCreate applies it again.
     */
    private boolean cancelable = true;

    public FilterDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setDubbed(Boolean isDubbed) {
        dubbedCheckBox.setChecked(isDubbed);
    }

    public void setShowMovie(Boolean show) {
        movieCheckBox.setChecked(show);
    }

    public void setShowSeries(Boolean show) {

        seriesCheckBox.setChecked(show);
    }

    public void setSubtitled(Boolean subtitled) {
        subtitledCheckBox.setChecked(subtitled);
    }

    public Boolean isSubtitled() {
        return subtitledCheckBox.isChecked();
    }

    public int getYear() {
        // A non-numeric selection yields -1, and so does no selection at all, because parseInt of
        // null throws NumberFormatException.
        try {
            return Integer.parseInt((String) yearSpinner.getSelectedItem());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter);

        movieCheckBox = findViewById(R.id.showMovie);
        seriesCheckBox = findViewById(R.id.showSeries);
        categorySpinner = findViewById(R.id.category);
        yearSpinner = findViewById(R.id.year);
        dubbedCheckBox = findViewById(R.id.dubbed);
        subtitledCheckBox = findViewById(R.id.subtitled);

        // When the flag is off the two boxes are hidden but keep their state, so isDubbed and
        // isSubtitled still report it.
        if(!AppConfig.loEnabled){

            dubbedCheckBox.setVisibility(View.GONE);
            subtitledCheckBox.setVisibility(View.GONE);

        }

        doneButton = findViewById(R.id.done);
        // Together with the next listener this keeps at least one type checked: unchecking movie
        // while series is off re-checks series, and the reverse. The re-check fires the other
        // listener, which stops because its own box is now checked.
        movieCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !seriesCheckBox.isChecked()) {
                seriesCheckBox.setChecked(true);
            }
        });

        seriesCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && !movieCheckBox.isChecked()) {
                movieCheckBox.setChecked(true);
            }
        });

        // Replaces the window's default background with transparent, leaving only the inflated
        // layout drawn.
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCancelable(cancelable);
        setOnDismissListener(dialog -> {

        });
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCategories(ArrayList<String> categories) {
        // The spinner items are the given strings; getCategory and getYear cast the selection back
        // to String.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }

    public void setYears(ArrayList<String> years) {
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item, years);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapter);

    }

    public Boolean isShowMovie() {
        return movieCheckBox.isChecked();
    }

    public Boolean isShowSeries() {
        return seriesCheckBox.isChecked();
    }


    public void setCategory(int position) {
        // -1 leaves the current category selection in place.
        if (position != -1)
            categorySpinner.setSelection(position);
    }

    public void setYear(int year) {
        AppLogger.log(AppLogger.LogLevel.info, "year " + year);
        // -1 leaves the selection unchanged. Otherwise the index counts back from
        // AppConfig.endYear, e.g. 10 and 3 give index 8.
        if (year != -1)
            yearSpinner.setSelection(AppConfig.endYear - year + 1);
    }

    public String getCategory() {
        // Null when the spinner has no selected item.
        return (String) categorySpinner.getSelectedItem();
    }

    public void setDoneListener(View.OnClickListener onClickListener) {
        // Ignored when called before onCreate, because doneButton is still null then.
        if (onClickListener != null && doneButton != null)
            doneButton.setOnClickListener(onClickListener);
    }

    public Boolean isDubbed() {
        return dubbedCheckBox.isChecked();
    }
}
