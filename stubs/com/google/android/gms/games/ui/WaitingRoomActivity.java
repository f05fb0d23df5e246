// Stand-in for Play Games' waiting room screen: finishes with RESULT_OK once the room is connected (after
// onConnectedToRoom and onRoomConnected have been delivered); back finishes with RESULT_CANCELED.
package com.google.android.gms.games.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.games.hub.HubSession;

public class WaitingRoomActivity extends Activity {
    public static final String EXTRA_ROOM = "gms.room";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Waiting for players…");
        setContentView(text);
        setResult(RESULT_CANCELED);
        HubSession.find(getIntent().getStringExtra(HubSession.EXTRA_PLAYER)).whenConnected(getIntent().getStringExtra(EXTRA_ROOM), () -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
