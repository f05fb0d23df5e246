// Stand-in for Play Games' select-players screen: lists the other players signed in at the hub; picking one
// finishes with RESULT_OK and that player's id under "players", with no auto-match slot; back cancels.
package com.google.android.gms.games.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public class SelectPlayersActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> picked = new ArrayList<>();
            picked.add(ids.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, picked)
                    .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0)
                    .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0));
            finish();
        });
        setContentView(list);
        HubSession.find(getIntent().getStringExtra(HubSession.EXTRA_PLAYER)).queryPlayers(players -> {
            ids.addAll(players.keySet());
            names.addAll(players.values());
        });
    }
}
