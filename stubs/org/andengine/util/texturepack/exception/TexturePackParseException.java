// Stand-in for AndEngine's TexturePackParseException: a texture pack that cannot be read or parsed.
package org.andengine.util.texturepack.exception;

import org.xml.sax.SAXException;

public class TexturePackParseException extends SAXException {
    public TexturePackParseException(final String pMessage) {
        super(pMessage);
    }

    public TexturePackParseException(final Exception pException) {
        super(pException);
    }
}
