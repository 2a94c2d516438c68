package com.orange.fm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.fm.fragment.UserFragment;

/**
 * The user page.
 */
public class UserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new UserFragment()).commit();
        }
    }
}
