/*
 * Modal filter picker with movie and series check boxes, dubbed and subtitled check boxes and a
 * year spinner, but no category choice. The views exist only after onCreate, which Dialog runs on
 * first create or show. Setters and getters other than setCancelable and setDoneListener need that
 * to have happened. The caller fills the years, sets the current choices, and reads them back
 * through the getters.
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

public class SimpleFilterDialog extends Dialog {

    private AppCompatCheckBox movieCheckBox, seriesCheckBox, dubbedCheckBox, subtitledCheckBox;
    private AppCompatSpinner yearSpinner;

    public Context context;
    private AppCompatButton doneButton;
    /**
     * Keeps the last setCancelable value so onCreate can apply it again.
     */
    private boolean cancelable = true;

    public SimpleFilterDialog(Context context) {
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

    /**
     * parseInt throws NumberFormatException both for a non-numeric item and for a null selection,
     * and either case maps to -1.
     */
    public int getYear() {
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
        setContentView(R.layout.dialog_filter_simple);

        movieCheckBox = findViewById(R.id.showMovie);
        seriesCheckBox = findViewById(R.id.showSeries);
        yearSpinner = findViewById(R.id.year);
        dubbedCheckBox = findViewById(R.id.dubbed);
        subtitledCheckBox = findViewById(R.id.subtitled);

        // Hidden boxes still keep and report their checked state through isDubbed and isSubtitled.
        if(!AppConfig.loEnabled){

            dubbedCheckBox.setVisibility(View.GONE);
            subtitledCheckBox.setVisibility(View.GONE);
        }

        doneButton = findViewById(R.id.done);
        // The paired listeners stop both types from being off at once: clearing one while the
        // other is clear checks the other again. That nested change stops at once because its own
        // box is then checked.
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

        // A transparent window background means only the inflated layout is visible.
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

    public void setYears(ArrayList<String> years) {
        // Years are shown as given, and getYear later parses the selected string back into an int.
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

    public Boolean isSubtitled() {
        return subtitledCheckBox.isChecked();
    }

    public void setYear(int year) {
        AppLogger.log(AppLogger.LogLevel.info, "year " + year);
        // -1 keeps the current selection. Otherwise the index is AppConfig.endYear - year +
        // 1, e.g. 10 and 3 give 8.
        if (year != -1)
            yearSpinner.setSelection(AppConfig.endYear - year + 1);
    }

    public void setDoneListener(View.OnClickListener onClickListener) {
        // Has no effect before onCreate, since doneButton is assigned there.
        if (onClickListener != null && doneButton != null)
            doneButton.setOnClickListener(onClickListener);
    }

    public Boolean isDubbed() {
        return dubbedCheckBox.isChecked();
    }


}
