/*
 * A report dialog built from dialog_report: a radio group of five problem reasons, a free-text
 * field and a done button. Views are looked up in onCreate, which runs on the first show(), so the
 * getters and hideFilesOptionAndSetHint need that to have happened and setDoneClickListener does
 * nothing before it. Callers read the chosen reason code and the description text.
 */
package com.telveto.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.telveto.R;

public class ReportDialog extends Dialog {

    private RadioGroup reasonGroup;
    private RadioButton subtitleOption;
    private RadioButton filesOption;
    private RadioButton  qualityOption;
    private  RadioButton  playOption;
    private  RadioButton  otherOption;
    AppCompatEditText descriptionInput;
    private AppCompatButton doneButton;

    private boolean cancelable = true;
    private Dialog dialog;
    public Context context;



    public ReportDialog(Context context) {
        super(context);

        this.context = context;

        dialog = this;

    }

    public String getDescription(){
        return descriptionInput.getText().toString();
    }

    /**
     * Maps the checked button to a code: subtitle 1, files 2, quality 3, play 4, other 5. With
     * nothing checked the group returns -1, which matches no button, so the result is 0.
     */
    public int getSelectedReason() {
        if (reasonGroup.getCheckedRadioButtonId() == subtitleOption.getId())
            return 1;
        else if (reasonGroup.getCheckedRadioButtonId() == filesOption.getId())
            return 2;
        else if (reasonGroup.getCheckedRadioButtonId() == qualityOption.getId())
            return 3;
        else if (reasonGroup.getCheckedRadioButtonId() == playOption.getId())
            return 4;
        else if (reasonGroup.getCheckedRadioButtonId() == otherOption.getId())
            return 5;
        return 0;
    }

    /**
     * Hides the files reason, leaving codes 1, 3, 4 and 5 selectable, and swaps in the
     * tell_us_more hint.
     */
    public void hideFilesOptionAndSetHint(){
        filesOption.setVisibility(View.GONE);
        descriptionInput.setHint(context.getResources().getString(R.string.tell_us_more));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);


        reasonGroup = findViewById(R.id.radio_group);

        subtitleOption = findViewById(R.id.subtitleProblem);
        filesOption = findViewById(R.id.filesProblem);
        qualityOption = findViewById(R.id.qualityProblem);
        playOption = findViewById(R.id.playProblem);
        otherOption = findViewById(R.id.otherProblem);

        descriptionInput = findViewById(R.id.description);
        doneButton = findViewById(R.id.done);



        // A transparent window background lets the layout's own background define the dialog's
        // look.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // the override below only stores the flag, so apply it on the dialog itself
        super.setCancelable(cancelable);


        setOnDismissListener(dialog -> {

        });
    }

    /**
     * The value reaches Dialog only when onCreate runs, so call this before the first show();
     * later calls change the field but not the dialog's behaviour.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Before onCreate doneButton is null and the listener is dropped without error.
     */
    public void setDoneClickListener(View.OnClickListener listener) {
        if (listener != null && doneButton != null) {
            doneButton.setOnClickListener(listener);
        }
    }






}
