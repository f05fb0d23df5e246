// Stand-in for Google+ Person: the parts of a profile the game reads.
package com.google.android.gms.plus.model.people;

/**
 * Here Person, Name and Image are final classes with public constructors, whereas in Google+ they
 * are interfaces.
 */
public final class Person {
    private final Name name;
    private final Image image;

    public Person(Name name, Image image) {
        this.name = name;
        this.image = image;
    }

    public Name getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public static final class Name {
        private final String givenName;

        public Name(String givenName) {
            this.givenName = givenName;
        }

        public String getGivenName() {
            return givenName;
        }
    }

    public static final class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
