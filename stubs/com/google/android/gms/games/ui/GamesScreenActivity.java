// Stand-in for Play Games' achievements and leaderboards screens: shows what the stand-in keeps for the player;
// leaving it (back) finishes with RESULT_CANCELED, never RESULT_OK.
package com.google.android.gms.games.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

public class GamesScreenActivity extends Activity {
    private static final String EXTRA_TITLE = "gms.title";
    private static final String EXTRA_TEXT = "gms.text";

    public static Intent intent(GoogleApiClient client, String title, String text) {
        return new Intent(client.getContext(), GamesScreenActivity.class).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_TEXT, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_TEXT));
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
