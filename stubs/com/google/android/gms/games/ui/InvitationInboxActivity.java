// Stand-in for Play Games' invitation inbox: lists the player's pending invitations; picking one finishes with
// RESULT_OK and the Invitation under "invitation"; back cancels.
package com.google.android.gms.games.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.List;

public class InvitationInboxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Invitation> invitations = HubSession.find(getIntent().getStringExtra(HubSession.EXTRA_PLAYER)).getInvitations();
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Invitation invitation : invitations)
            names.add(invitation.getInviter().getDisplayName());
        ListView list = new ListView(this);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Bundle extras = new Bundle();
            extras.putParcelable(Multiplayer.EXTRA_INVITATION, invitations.get(position));
            setResult(RESULT_OK, new Intent().putExtras(extras));
            finish();
        });
        setContentView(list);
    }
}
