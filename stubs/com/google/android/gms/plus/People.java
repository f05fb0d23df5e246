// Stand-in for Google+ People: the signed-in player as a Person (given name and image URL from the gms.player.* settings).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    public Person getCurrentPerson(GoogleApiClient client) {
        if (!client.hasConnectedApi(Plus.API))
            return null;
        HubSession session = client.getSession();
        return new Person(new Person.Name(session.givenName), new Person.Image(session.imageUrl));
    }
}
