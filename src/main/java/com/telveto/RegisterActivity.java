/*
 * Only inflates the activity_register layout; no input handling is set up here.
 */
package com.telveto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * RegisterActivity — shows the registration layout.
 */
public class RegisterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
