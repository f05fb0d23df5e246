// Stand-in for AndEngine's AutoWrap: whether a Text breaks its lines at word boundaries.
package org.andengine.entity.text;

public enum AutoWrap {
    NONE, WORDS
}
